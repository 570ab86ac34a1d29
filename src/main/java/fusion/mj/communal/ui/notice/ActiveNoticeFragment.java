/*
 * Shows a full-screen slideshow of promotional images that are cached on disk. build stores the
 * slide list under "slide". onChildCreateView builds a centred box holding a ViewPager and a close
 * button, then init loads the image of each slide. Images are cached under cacheDir/imgcache,
 * named by the MD5 of their URL. A missing image is downloaded to a temp file on ThreadManager,
 * renamed into place, then handed to the main thread, where putItem decodes a downsampled bitmap
 * and adds a clickable page to SlibeViewPagerAdapter. The back key is swallowed, so only the close
 * button (which finishes the host activity) leaves the screen.
 */
package fusion.mj.communal.ui.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fusion.mj.communal.bean.SlideBean;
import fusion.mj.communal.business.LoggerManager;
import fusion.mj.communal.ui.base.BaseFragment;
import fusion.mj.communal.ui.widget.CloseShape;
import fusion.mj.communal.utils.SmallFileDownLoader;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("all")
public class ActiveNoticeFragment extends BaseFragment implements View.OnClickListener {

    private LayoutInflater inflater;
    private ViewPager viewPager;
    private ImageView img_close;
    /**
     * Bound to the main looper so that download callbacks add pages on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by the first putItem call.
     */
    private SlibeViewPagerAdapter adapter;

    @Override
    protected void getExtraParams() {

    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = createView();

        // init runs after createView so that viewPager exists when a cached image is added
        // straight away.
        init();
        return view;
    }

    private View createView(){
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);

        // The default landscape box is 600x360 dp.
        int imgWidth = dp(600);
        int imgHeight = dp(360);
        // In portrait the box becomes 360x600 dp instead of 600x360.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            imgWidth = dp(360);
            imgHeight = dp(600);
        }
        RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        // TRUE is required as the rule value for CENTER_IN_PARENT to take effect.
        imgLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout relative_img = new RelativeLayout(getActivity());
        relative_img.setLayoutParams(imgLayout);
        relativeLayout.addView(relative_img);

        viewPager = new ViewPager(getActivity());
        RelativeLayout.LayoutParams viewPagerlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relative_img.addView(viewPager, viewPagerlayoutParams);


        img_close = new ImageView(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(30), dp(30));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Offsets the close button 10 dp down from the top and 10 dp in from the right of the
        // image box.
        lp.setMargins(0,dp(10),dp(10),0);
        img_close.setBackground(buildCloseDrawable());
        // setListener installs the same listener again later, which has the same effect.
        img_close.setOnClickListener(this);
        relative_img.addView(img_close, lp);

        return relativeLayout;
    }

    private File getFileByUrl(Context mContext, String url, String suffix){
        // Hashing the URL maps the same URL to the same file name every time, so a later showing
        // finds the cached copy.
        String md5 = MD5Provider.md5string(url);
        File dir = new File(mContext.getCacheDir(), "imgcache");
        // The result of mkdir is not checked; if the directory can't be made, later file writes
        // fail.
        if(!dir.exists()) { dir.mkdir(); }
        return new File(dir, md5+"."+suffix);
    }

    private void init() {
        Bundle args = getArguments();
        if(args == null) {
            // Without arguments the host activity is finished; build always supplies arguments.
            finishFragment();
            return;
        }
        ArrayList<SlideBean.Slideshow> slides = args.getParcelableArrayList("slide");
        if(slides != null) {
            for (int i = 0; i < slides.size(); i++) {
                // Pages are added in the order their images become ready: cached images
                // immediately in list order, downloaded ones as each download completes.
                loadImage(getActivity(), slides.get(i));
            }
        }
    }

    private void loadImage(final Activity context, final SlideBean.Slideshow slideshow){
        final String img_url = slideshow.getImg_url();
        // Slides without an image URL produce no page.
        if (!TextUtils.isEmpty(img_url)) {
            // The suffix is the text after the last dot or slash. "a/b.png" gives "png",
            // "x.jpg?v=2" gives "jpg?v=2" and "http://a.com/img" gives "img".
            final File imgFile = getFileByUrl(context, img_url, img_url.substring(Math.max(img_url.lastIndexOf("."), img_url.lastIndexOf("/")) + 1, img_url.length()));
            if(imgFile.exists()){
                putItem(slideshow, imgFile.getAbsolutePath());
            } else {
                // The download goes to "<md5>.tmpl", so a partial file never carries the final
                // name; a leftover temp file from an earlier attempt is deleted first.
                final File tmpFile = getFileByUrl(context, img_url, "tmpl");
                if(tmpFile.exists()) { tmpFile.delete(); }
                SmallFileDownLoader downLoader = new SmallFileDownLoader(img_url, tmpFile.getAbsolutePath(),
                        new SmallFileDownLoader.DownLoadListener() {
                    @Override
                    public void onComplete() {
                        // The rename happens before the detach check, so the image is cached even
                        // if the fragment is already gone.
                        tmpFile.renameTo(imgFile);
                        if(isDetached()){ return; }
                        // Posting moves putItem onto the main thread, whichever thread the
                        // downloader calls back on.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {putItem(slideshow, imgFile.getAbsolutePath()); }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // Removes the partial file so that the next attempt starts clean.
                        tmpFile.delete();
                    }

                            @Override
                            public void progress(int progress) {
                                if(progress==100){
                                    FLogger.d("progress:"+progress);
                                }
                            }
                        });
                ThreadManager.getInstance().execute(downLoader);
            }

        }
    }

    void putItem(final SlideBean.Slideshow slideshow, String path) {
        if(getActivity()==null) return;
        // A fragment that is detached or being removed gets no new pages.
        if(this.isRemoving()) return;

        if(adapter == null) {
            adapter = new SlibeViewPagerAdapter();
            viewPager.setAdapter(adapter);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        // In bounds-only mode no bitmap is allocated; only outWidth and outHeight are filled in.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        int be = 1;//be=1表示不缩放
        // Both sizes are 0 before the pager has been laid out, and computeScale then returns 1, so
        // the image is decoded at full size.
        int pagerWidth = viewPager.getWidth();
        int pagerHeight = viewPager.getHeight();
        //开始压缩图片
        options.inDither = false;
        // A null config lets the decoder choose the pixel format.
        options.inPreferredConfig = null;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        be = computeScale(options, pagerWidth, pagerHeight);

        // The decoder rounds inSampleSize down to a power of two and treats values of 1 or less as
        // 1; a scale of 3, for example, decodes at half size.
        options.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
        bitmap = BitmapFactory.decodeFile(path, options);
        ImageView item = new ImageView(getActivity());
        item.setImageBitmap(bitmap);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerManager.get().log("1","1.4","宣传图点击");
                final String url = slideshow.getUrl();

                // open_type 0 opens an in-app activity whose class name depends on
                // FusionCommonSdk.getKey(); any other key uses the first name.
                if(slideshow.getOpen_type() == 0){
                    Class activityClass;
                    try {
                        String side = "cn.mj.sdk.ui.ActicitySide";
                        if("naf".equals(FusionCommonSdk.getKey())){
                            side = "cn.qianxi.sdk.ui.ActicitySide";
                        } else if ("xy".equals(FusionCommonSdk.getKey())) {
                            side = "cn.xiangyoucc.sdk.ui.ActivitySide";
                        } else if("hy".equals(FusionCommonSdk.getKey())) {
                            side = "cn.huanyu.sdk.ui.UserCenterActivity";
                        }
                        // If the class is not present, the exception is printed and nothing opens.
                        activityClass = Class.forName(side);
                        Intent intent = new Intent(getActivity(),activityClass);
                        if(!TextUtils.isEmpty(url)){
                            // The link is passed as "bundle_url" only when it is non-empty.
                            intent.putExtra("bundle_url",url);
                        }
                        getActivity().startActivity(intent);
                    } catch (ClassNotFoundException c) {
                        c.printStackTrace();
                    }
                } else {
                    // Any other open_type hands the URL to whatever app handles ACTION_VIEW; a
                    // failure to start it is ignored.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception e){

                    }
                }
            }
        });
        // The page is added together with its file path.
        adapter.put(item, path);
    }

    /**
     * Returns 1 unless the image is larger than the pager. Otherwise it returns the smaller of the
     * rounded ratios outWidth/pagerWidth and outHeight/pagerHeight. A 1800x900 image in a 600x600
     * pager gives ratios 3 and 2 (1.5 rounds up), so 2.
     */
    private int computeScale(BitmapFactory.Options op, int pagerWidth, int pagerHeight){
        int be = 1;
        // The guard matters because dividing by a zero size gives infinity, which Math.round turns
        // into Integer.MAX_VALUE.
        if(pagerWidth != 0 && pagerHeight != 0) {
            int outWidth = op.outWidth;
            int outHeight = op.outHeight;
            if (outWidth > pagerWidth || outHeight > pagerHeight) {
                int scaleWidth = Math.round((float) outWidth / pagerWidth);
                int scaleHeight = Math.round((float) outHeight / pagerHeight);
                // A ratio can round to 0: a 200x1200 image in a 600x600 pager gives 0 and 2, so 0,
                // which the decoder treats as 1.
                be = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
            }
        }
        return be;
    }

    /**
     * A null list is allowed; init then loads nothing and the pager stays empty.
     */
    public static ActiveNoticeFragment build(ArrayList<? extends Parcelable> slides) {
        Bundle bundle = new Bundle();
        ActiveNoticeFragment fragment = new ActiveNoticeFragment();
        bundle.putParcelableArrayList("slide", slides);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        // Runs after onChildCreateView, once img_close exists.
        img_close.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        //重写该方法返回true，屏蔽返回键
        return true;
    }

    @Override
    public void onClick(View v) {
        // Closing logs the event and finishes the host activity, not only this fragment.
        if (v == img_close) {
            LoggerManager.get().log("1","1.5","宣传图关闭");
            finishFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public StateListDrawable buildCloseDrawable() {
        StateListDrawable close_bg = new StateListDrawable();
        CloseShape normalShape = new CloseShape(Color.BLACK, Color.WHITE);
        CloseShape pressedShape = new CloseShape(Color.GRAY, Color.WHITE);
        ShapeDrawable pressedDrawable = new ShapeDrawable(pressedShape);
        ShapeDrawable normalDrawable = new ShapeDrawable(normalShape);
        // A StateListDrawable uses the first state set that matches, so the pressed entry must
        // precede the empty set, which matches every state.
        close_bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        close_bg.addState(new int[]{}, normalDrawable);
        return close_bg;
    }

}
