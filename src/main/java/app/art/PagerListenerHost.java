/*
 * A page change listener that also takes a ViewPager and a further listener through setters.
 */
package app.art;

import androidx.viewpager.widget.ViewPager;

public interface PagerListenerHost extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager viewPager);
	
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
