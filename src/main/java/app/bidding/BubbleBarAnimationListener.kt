/*
 * Moves the bar's bubble view in a straight line from its start to its end point as progress runs
 * from 0 to 1, while stretching its scale and then returning it to 1.
 */
package app.bidding

import android.animation.ValueAnimator
import com.vellanix.ui.BubbleBottomBar

class BubbleBarAnimationListener(
    private val bar: BubbleBottomBar,
    private val startX: Float,
    private val endX: Float,
    private val startY: Float,
    private val endY: Float,
    private val startScale: Float,
    private val endScale: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The animator must emit Float values, or this cast throws.
        val progress = animator.animatedValue as Float
        val bubble = bar.bubbleView

        bubble.x = (endX - startX) * progress + startX
        bubble.y = (endY - startY) * progress + startY

        // Rises to full stretch, eases back, then stays at rest
        val scaleFactor = when {
            progress < 0.3f -> progress / 0.3f
            // Example: progress 0.15 gives factor 0.5, and progress 0.55 gives 1 - 0.25 / 0.5 =
            // 0.5.
            progress < 0.8f -> 1f - ((progress - 0.3f) / 0.5f)
            else -> 0f
        }

        bubble.scaleX = (startScale - 1f) * scaleFactor + 1f
        bubble.scaleY = (endScale - 1f) * scaleFactor + 1f
    }
}
