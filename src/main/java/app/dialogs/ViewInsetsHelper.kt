package app.dialogs

import android.view.View
import android.view.ViewGroup
import com.vellanix.R

/**
 * Applies edge-to-edge insets to activity content views.
 *
 * The top inset is applied to a header container (homeTopSection or the
 * ViewGroup that directly contains the toolbar) rather than to the toolbar
 * itself where possible. The original paddings are saved as view tags and
 * added back, so paddings are never accumulated.
 */
object ViewInsetsHelper {

    /**
     * Tag keys for the original paddings. They must not collide with other tag keys used on the
     * same views.
     */
    private const val TAG_ORIG_PADDING_TOP = -1370750977
    private const val TAG_ORIG_PADDING_BOTTOM = -1370750978

    /** The bar colours and icon style a screen asks for (BaseActivity.createThemeConfig). */
    data class SystemBarStyle @JvmOverloads constructor(
        val statusBarColor: Int,
        val navBarColor: Int,
        val lightStatusBarIcons: Boolean = false,
        val lightNavigationIcons: Boolean = false,
        val extendHeaderUnderStatusBar: Boolean = false
    )

    fun applyInsetsPadding(rootView: View, statusBarHeight: Int, navBarHeight: Int, style: SystemBarStyle) {
        // Top: apply to the parent of the toolbar (or the default top container)
        val headerTarget = if (style.extendHeaderUnderStatusBar) {
            // The lookup order is homeTopSection, then the toolbar's parent, then the root's first
            // child if it is a ViewGroup. If none match, the root is used.
            rootView.findViewById<View?>(R.id.homeTopSection)
                ?: findToolbarRecursive(rootView, 0)?.let { toolbar ->
                    // Pick the parent whose padding we can safely add to
                    (toolbar.parent as? ViewGroup) ?: toolbar
                }
                ?: (rootView as? ViewGroup)?.getChildAt(0)?.takeIf { it is ViewGroup }
        } else null

        val topTarget = headerTarget ?: rootView
        saveOriginalPadding(topTarget)
        /**
         * Padding is always original plus inset, so repeated calls do not stack. Example: original
         * 8 plus a status bar of 24 gives 32 on every call.
         */
        val origTop = topTarget.getTag(TAG_ORIG_PADDING_TOP) as Int
        val newTop = origTop + statusBarHeight
        if (topTarget.paddingTop != newTop) {
            topTarget.setPadding(topTarget.paddingLeft, newTop, topTarget.paddingRight, topTarget.paddingBottom)
        }

        // Bottom: apply to the bottom container (the parent that holds bottomNavigation)
        val bottomTarget = rootView.findViewById<View>(R.id.bottomNavigation)?.parent as? ViewGroup ?: rootView
        saveOriginalPadding(bottomTarget)
        val origBottom = bottomTarget.getTag(TAG_ORIG_PADDING_BOTTOM) as Int
        val newBottom = origBottom + navBarHeight
        if (bottomTarget.paddingBottom != newBottom) {
            // The current paddingTop is kept, so a top inset already applied to this view survives
            // when both targets are the same view.
            bottomTarget.setPadding(bottomTarget.paddingLeft, bottomTarget.paddingTop, bottomTarget.paddingRight, newBottom)
        }
    }

    private fun saveOriginalPadding(view: View) {
        // Only the first call records the paddings. Later calls keep the pre-inset values, and
        // both are stored even if the view is only a top target.
        if (view.getTag(TAG_ORIG_PADDING_TOP) == null) {
            view.setTag(TAG_ORIG_PADDING_TOP, view.paddingTop)
            view.setTag(TAG_ORIG_PADDING_BOTTOM, view.paddingBottom)
        }
    }

    private fun findToolbarRecursive(view: View, depth: Int): View? {
        // Only views down to depth 5 below the starting view are searched. A deeper toolbar is not
        // found.
        if (depth > 5) return null
        if (view.id == R.id.toolbar) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findToolbarRecursive(view.getChildAt(i), depth + 1)
                if (found != null) return found
            }
        }
        return null
    }
}
