package j4;

import com.google.android.material.circularreveal.cardview.CircularRevealCardView;

/**
 * Adds nothing to CircularRevealCardView; marked deprecated for callers.
 */
@Deprecated
public final class TransformationChildCard extends CircularRevealCardView {
}
