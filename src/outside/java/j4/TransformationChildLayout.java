package j4;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;

/**
 * Adds nothing to CircularRevealFrameLayout; marked deprecated for callers.
 */
@Deprecated
public final class TransformationChildLayout extends CircularRevealFrameLayout {
}
