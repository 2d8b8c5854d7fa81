// Stand-in for recyclerview-animators (not served for support 28): the support library's default animator.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Rows animate as with the default animator; nothing slides in from the left.
 */
public class SlideInLeftAnimator extends DefaultItemAnimator {
}
