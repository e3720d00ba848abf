/*
 * Drives the chart screen's loading state around each page the WebView loads. When a page starts,
 * the activity's progress bar is shown and the WebView is made invisible. When it finishes, a
 * JavaScript snippet hides parts of the page and restyles its tables, and ChartScriptCallback,
 * passed as the script's result callback, swaps the progress bar back for the WebView 150 ms
 * later. The WebView therefore stays hidden from page start until the script has run, and the
 * activity's progressBar and webView fields are the only state these steps share.
 */
package app.bidding;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellanix.ui.ChartActivity;

/**
 * WebViewClient used by the chart screen: shows a progress indicator while
 * loading and hides and restyles parts of the page with an injected
 * JavaScript snippet once it finishes.
 */
public final class ChartWebViewClient extends WebViewClient {
    /**
     * Owner of the progress bar and WebView toggled here; it is also handed to a new
     * ChartScriptCallback on every finished page.
     */
    public final ChartActivity activity;

    public ChartWebViewClient(ChartActivity activity) {
        this.activity = activity;
    }

    /**
     * Called at each page start, so every new navigation hides the WebView again until that page's
     * own script has finished.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // INVISIBLE rather than GONE keeps the WebView's place in the layout while the unstyled
        // page loads behind the progress bar.
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.INVISIBLE);
    }

    /**
     * The script runs on activity.webView rather than the view parameter, and each finished page
     * builds its own ChartScriptCallback, so every page load schedules its own reveal.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        // The script hides elements matching a fixed selector list. Outside tables, it also hides
        // links and paragraphs whose text contains phrases from fixed lists, and any element whose
        // trimmed text equals one fixed phrase, along with that element's parent when the parent's
        // text is the same phrase. It then sets body, table, th and td layout and borders, but no
        // text colour on td. Zebra shading indexes every tr in the document at once, so it is not
        // reset per table: indexes 2, 4 and 6 turn light grey, while 0 and the odd indexes stay
        // white. The returned 'done' is ignored by the callback.
        super.onPageFinished(view, url);

        // Hide unnecessary page elements and restyle the tables
        activity.webView.evaluateJavascript(
            "(function() {\n" +
            "    // List of selectors to hide\n" +
            "    var hideSelectors = [\n" +
            "        '.logo',\n" +
            "        '.chart-h1',\n" +
            "        '.para3',\n" +
            "        '.chart-result',\n" +
            "        'footer',\n" +
            "        '.footer-text-div',\n" +
            "        '.faq-heading',\n" +
            "        '.small-heading',\n" +
            "        '.faq-title',\n" +
            "        '.faq-ans',\n" +
            "        '.ftr-icon',\n" +
            "        'h1',\n" +
            "        'h2'\n" +
            "    ];\n" +
            "    \n" +
            "    // Hide each selector\n" +
            "    hideSelectors.forEach(function(selector) {\n" +
            "        var elements = document.querySelectorAll(selector);\n" +
            "        elements.forEach(function(el) {\n" +
            "            el.style.display = 'none';\n" +
            "        });\n" +
            "    });\n" +
            "    \n" +
            "    // Hide links outside table (but keep Go to Bottom/Top)\n" +
            "    var links = document.querySelectorAll('a');\n" +
            "    links.forEach(function(link) {\n" +
            "        if (link.closest('table')) return;\n" +
            "        var text = (link.innerText || '').toLowerCase();\n" +
            "        if (text.includes('refresh') || \n" +
            "            text.includes('dpboss') ||\n" +
            "            text.includes('contact') ||\n" +
            "            text.includes('matka play')) {\n" +
            "            link.style.display = 'none';\n" +
            "        }\n" +
            "    });\n" +
            "    \n" +
            "    // Hide any element containing \"Matka Play\" text\n" +
            "    var allEls = document.querySelectorAll('a, button, div, span, p, input, li, section');\n" +
            "    allEls.forEach(function(el) {\n" +
            "        if (el.closest('table')) return;\n" +
            "        var text = (el.innerText || el.value || '').trim();\n" +
            "        if (text === 'Matka Play' || text === 'MATKA PLAY' || text.toLowerCase() === 'matka play') {\n" +
            "            el.style.display = 'none';\n" +
            "            if (el.parentElement && !el.parentElement.closest('table')) {\n" +
            "                var parentText = (el.parentElement.innerText || '').trim().toLowerCase();\n" +
            "                if (parentText === 'matka play') {\n" +
            "                    el.parentElement.style.display = 'none';\n" +
            "                }\n" +
            "            }\n" +
            "        }\n" +
            "    });\n" +
            "    \n" +
            "    // Hide paragraphs outside table with footer content\n" +
            "    var footerTexts = ['DPBoss', 'FAQ', 'Frequently', 'All Rights', '1998', 'Astrologer'];\n" +
            "    var allP = document.querySelectorAll('p');\n" +
            "    allP.forEach(function(p) {\n" +
            "        if (p.closest('table')) return;\n" +
            "        var text = p.innerText || '';\n" +
            "        for (var i = 0; i < footerTexts.length; i++) {\n" +
            "            if (text.includes(footerTexts[i])) {\n" +
            "                p.style.display = 'none';\n" +
            "                break;\n" +
            "            }\n" +
            "        }\n" +
            "    });\n" +
            "    \n" +
            "    // Black / white shell: layout + borders + zebra rows. Do not set color on td/b/strong\n" +
            "    // so <font color=\"red\">, inline styles, and site CSS reds stay as on the source page.\n" +
            "    document.body.style.padding = '5px';\n" +
            "    document.body.style.margin = '0';\n" +
            "    document.body.style.backgroundColor = '#FFFFFF';\n" +
            "    document.body.style.color = '#000000';\n" +
            "    \n" +
            "    var tables = document.querySelectorAll('table');\n" +
            "    tables.forEach(function(table) {\n" +
            "        table.style.borderCollapse = 'collapse';\n" +
            "        table.style.width = '100%';\n" +
            "        table.style.fontSize = '12px';\n" +
            "        table.style.backgroundColor = '#FFFFFF';\n" +
            "        table.style.borderRadius = '8px';\n" +
            "        table.style.overflow = 'hidden';\n" +
            "        table.style.boxShadow = '0 1px 3px rgba(0,0,0,0.08)';\n" +
            "    });\n" +
            "    \n" +
            "    var thCells = document.querySelectorAll('th');\n" +
            "    thCells.forEach(function(th) {\n" +
            "        th.style.backgroundColor = '#000000';\n" +
            "        th.style.color = '#FFFFFF';\n" +
            "        th.style.padding = '8px 4px';\n" +
            "        th.style.fontWeight = 'bold';\n" +
            "        th.style.textAlign = 'center';\n" +
            "        th.style.borderBottom = '2px solid #000000';\n" +
            "    });\n" +
            "    \n" +
            "    var tdCells = document.querySelectorAll('td');\n" +
            "    tdCells.forEach(function(td) {\n" +
            "        td.style.padding = '6px 4px';\n" +
            "        td.style.textAlign = 'center';\n" +
            "        td.style.borderBottom = '1px solid #E5E5E5';\n" +
            "    });\n" +
            "    \n" +
            "    var rows = document.querySelectorAll('tr');\n" +
            "    rows.forEach(function(row, index) {\n" +
            "        if (index > 0 && index % 2 === 0) {\n" +
            "            row.style.backgroundColor = '#F5F5F5';\n" +
            "        }\n" +
            "    });\n" +
            "    \n" +
            "    var boldCells = document.querySelectorAll('td b, td strong');\n" +
            "    boldCells.forEach(function(b) {\n" +
            "        b.style.fontWeight = 'bold';\n" +
            "    });\n" +
            "    \n" +
            "    return 'done';\n" +
            "})()",
            new ChartScriptCallback(activity)
        );
    }
}
