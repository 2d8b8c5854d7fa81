// Stand-in for the SpringView pull-to-refresh library (not served): base of a header or footer.
package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

public abstract class BaseHeader implements SpringView.DragHander {
}
