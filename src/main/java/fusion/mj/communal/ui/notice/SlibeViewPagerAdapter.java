/*
 * Supplies a ViewPager with pages from two parallel lists, one of views and one of titles, both
 * filled by put. Each page object is the view itself, so adding, removing and matching pages all
 * work directly on the stored views.
 */
package fusion.mj.communal.ui.notice;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SlibeViewPagerAdapter extends PagerAdapter {

    /* viewLists表示 滑动的页面 */
    private ArrayList<View> viewLists = new ArrayList<>();
    /* titleLists表示页面对应的标题 */
    private ArrayList<String> titleLists = new ArrayList<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView(viewLists.get(position));
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    /**
     * ViewPager需要调用此方法
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titleLists.get(position);//getPageTitle就是拿到position进行获取，不是根据具体的布局生成的。
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    /**
     * Adding to both lists together keeps each title at its view's index, and notifyDataSetChanged
     * makes the pager pick up the new count.
     */
    public void put(View view, String title) {
        viewLists.add(view);
        titleLists.add(title);
        notifyDataSetChanged();
    }
}
