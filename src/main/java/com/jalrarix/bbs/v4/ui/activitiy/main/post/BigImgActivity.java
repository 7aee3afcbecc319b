/*
 * Full-screen viewer for the pictures of one thread. A ViewPager of zoomable ImageViewTouch pages
 * and a thumbnail Gallery share imageAdapter as their single list of URLs, which stays empty until
 * getUrls loads it for the thread from the intent. One touch listener on the pager feeds each
 * event to a gesture detector (pan, single-tap controls, double-tap zoom) and a scale detector
 * (pinch zoom). It forwards the event to the pager for swiping unless a pinch is active or the
 * current image overhangs both side edges. The flags mOnScale, mOnPagerScoll, mPaused and
 * mControlsShow carry state between these handlers across events.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.post;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.ImageAdapter;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.view.GestureDetector;
import com.jalrarix.bbs.view.PagerAdapter;
import com.jalrarix.bbs.view.ViewPager;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.touch.ImageViewTouch;
import com.jalrarix.core.touch.ScaleGestureDetector;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.ParseException;
import org.json.JSONException;

public class BigImgActivity extends BaseCommonActivity {
  /**
   * Gap between pages in dp; preparedCreate converts it to pixels.
   */
  private static final int PAGER_MARGIN_DP = 40;
  /**
   * Fade duration in milliseconds for showing and hiding the header and gallery.
   */
  private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
  private BBSApplication hfbbs;
  private com.jalrarix.bbs.v4.common.model.Thread thread ;
  private ViewPager mViewPager;
  private TextView mPageShow;
  private Gallery gallery;
  private ImageAdapter imageAdapter;

  private ViewGroup mHeader;

  private ScaleGestureDetector mScaleGestureDetector;
  private GestureDetector mGestureDetector;

  private ImagePagerAdapter mPagerAdapter;

  /**
   * Index of the page last reported by onPageSelected, used for the "n/total" counter.
   */
  private int mPosition;
  /**
   * True between onStop and onStart. While it is set, dispatchTouchEvent swallows every touch, and
   * the scroll and double-tap handlers return early.
   */
  private boolean mPaused;
  /**
   * True from onScaleBegin until 300 ms after onScaleEnd. While it is set, the gesture detector
   * and pager forwarding are skipped, so a pinch neither pans nor flips pages.
   */
  private boolean mOnScale = false;
  /**
   * Set while the pager is dragged or reports scrolling, and cleared when it settles or goes idle.
   * While it is set, both detectors are kept out of a swipe.
   */
  private boolean mOnPagerScoll = false;
  /**
   * Tracks whether the controls are faded in, so a single tap can toggle them.
   */
  private boolean mControlsShow = false;

  @Override
  protected void preparedCreate(Bundle savedInstanceState) {
    setContentView(R.layout.viewpager);
    hfbbs = (BBSApplication) getApplication();
    thread = (com.jalrarix.bbs.v4.common.model.Thread) getIntent().getSerializableExtra("thread");
    mViewPager = (ViewPager) findViewById(R.id.viewPager);
    mHeader = (ViewGroup) findViewById(R.id.ll_header);
    mPageShow = (TextView) findViewById(R.id.tv_page);
    gallery = (Gallery) findViewById(R.id.gallery);
    imageAdapter = new ImageAdapter(this);
    gallery.setAdapter(imageAdapter);
    // Tapping a thumbnail jumps the pager to that page and refreshes the counter.
    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mViewPager.setCurrentItem(position);
        updateShowInfo();
      }
    });
    float density = getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel; for example, density 2.0 gives
    // 80.5, which becomes 80 px, and density 1.5 gives 60.5, which becomes 60 px.
    int pagerMarginPx = (int) (PAGER_MARGIN_DP * density + 0.5f);
    mViewPager.setPageMargin(pagerMarginPx);
    mViewPager.setPageMarginDrawable(new ColorDrawable(0xFF000000));
    mPagerAdapter = new ImagePagerAdapter();
    mViewPager.setAdapter(mPagerAdapter);
    mViewPager.setOnPageChangeListener(mPageChangeListener);
    setupOnTouchListeners(mViewPager);
    // The controls start hidden; a single tap fades them in.
    hideControls();
    // The pager and gallery have no pages until this task fills imageAdapter.
    new getUrls().execute();
  }

  @Override
  protected void initView() {

  }
  @Override
  protected void initData() {

  }
  private void updateShowInfo() {
    if (imageAdapter.getCount() > 0) {
      // With mPosition 0 and 5 pictures this shows "1/5"; it is skipped while the list is empty,
      // so "1/0" never appears.
      mPageShow.setText(String.format("%d/%d", mPosition + 1, imageAdapter.getCount()));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    mPaused = false;
  }

  @Override
  public void onStop() {
    super.onStop();
    mPaused = true;
  }

  private void setupOnTouchListeners(View rootView) {
    // The scale detector exists only from ECLAIR_MR1 on; the same version check guards its use in
    // onTouch, so the field is never used while null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
      mScaleGestureDetector = new ScaleGestureDetector(this, new MyOnScaleGestureListener());
    }
    mGestureDetector = new GestureDetector(this, new MyGestureListener());

    View.OnTouchListener rootListener = new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (!mOnScale && !mOnPagerScoll) {
          mGestureDetector.onTouchEvent(event);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && !mOnPagerScoll) {
          mScaleGestureDetector.onTouchEvent(event);
        }

        // This may be a fresh, detached view when the current page is not cached, so the code
        // below works on a blank view instead of failing on null.
        ImageViewTouch imageView = getCurrentImageView();

        if (!mOnScale) {
          Matrix m = imageView.getImageViewMatrix();
          Bitmap bitmap = imageView.mBitmapDisplayed.getBitmap();
          // With no bitmap an empty rect is mapped, which never overhangs, so the event goes to
          // the pager.
          RectF rect = bitmap == null ? new RectF() : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
          m.mapRect(rect);
          // For example, with a view 1080 wide and a mapped rect from -200 to 1500, the image
          // overhangs both sides, so the pager is not fed and onScroll pans the image. With a rect
          // from 0 to 1500, the pager also gets the event.
          if (rect.right > imageView.getWidth() + 0.1 && rect.left < -0.1) {
            // 图片边缘超出ImageView边缘
          }
          else
          {
            // An ArrayIndexOutOfBoundsException from the pager's touch handling is swallowed, and
            // that event is dropped.
            try {
              mViewPager.onTouchEvent(event);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
          }
        }

        // The event is always consumed, so it never propagates past this view.
        return true;
      }
    };
    rootView.setOnTouchListener(rootListener);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (mPaused) {
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onDestroy() {
    // Only the current page's bitmap is recycled here.
    ImageViewTouch imageView = getCurrentImageView();
    imageView.mBitmapDisplayed.recycle();
    imageView.clear();

    super.onDestroy();
  }

  private class ImagePagerAdapter extends PagerAdapter {

    /**
     * Maps page position to its view so that getCurrentImageView and onPageSelected can find
     * pages. A missing entry or a cleared soft reference makes the lookup throw, which is why the
     * callers wrap it in try/catch; destroyItem removes the entry.
     */
    public WeakHashMap<Integer, SoftReference<ImageViewTouch>> views = new WeakHashMap<Integer, SoftReference<ImageViewTouch>>();

    @Override
    public int getCount() {
      // The page count follows imageAdapter, so the pager and gallery index the same list.
      return imageAdapter.getCount();
    }

    @Override
    public Object instantiateItem(View container, int position) {

      ImageViewTouch imageView = new ImageViewTouch(BigImgActivity.this);
      ViewGroup.LayoutParams vpLayoutParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
      imageView.setLayoutParams(vpLayoutParams);
      imageView.setBackgroundColor(0xff000000);
      imageView.setFocusableInTouchMode(true);
      String url = imageAdapter.getItem(position);
      // A URL ending in ".thumb.jpg" is loaded with everything from the first occurrence of that
      // suffix removed; for example, "x.jpg.thumb.jpg" loads "x.jpg".
      if (url.endsWith(".thumb.jpg")) {
        setTouchImage(imageView, url.substring(0, url.indexOf(".thumb.jpg")), R.drawable.img_img_default, 1);
      } else {
        setTouchImage(imageView, url, R.drawable.img_img_default, 1);
      }
      ((ViewPager) container).addView(imageView);
      views.put(position, new SoftReference<ImageViewTouch>(imageView));

      return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
      ImageViewTouch imageView = (ImageViewTouch) object;

      // The bitmap is recycled and the view cleared before the view is detached and the cache
      // entry dropped.
      imageView.mBitmapDisplayed.recycle();
      imageView.clear();
      ((ViewPager) container).removeView(imageView);
      views.remove(position);
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page object is its own view.
      return view == (ImageViewTouch) object;
    }

    @Override
    public Parcelable saveState() {
      // No pager state is saved, and restoreState ignores what it is given.
      return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
  }

  /**
   * When the position has no entry or its reference is cleared, the chained get throws and a new,
   * detached ImageViewTouch is returned instead. Callers therefore never get null, but they may
   * act on a view that is not on screen.
   */
  private ImageViewTouch getCurrentImageView() {
    ImageViewTouch imageView = null;
    try {
      imageView = mPagerAdapter.views.get(mViewPager.getCurrentItem()).get();
    } catch (Exception e) {
      imageView = new ImageViewTouch(this);
    }
    return imageView;
  }

  private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    /**
     * Last scale and focus point seen by onScale, which onScaleEnd uses to bring the zoom back
     * within limits.
     */
    float currentScale, currentMiddleX, currentMiddleY;

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
      ImageViewTouch imageView = getCurrentImageView();
      // For example, with mMaxZoom 3 and a pinch ending at 4.5, the animated zoom is given 4.5/3 =
      // 1.5 and 1, and the scale is then fixed at 3 at the last focus point. An under-minimum
      // scale is animated from its value to mMinZoom in the same way.
      if (currentScale > imageView.mMaxZoom) {
        imageView.zoomToNoCenterWithAni(currentScale / imageView.mMaxZoom, 1, currentMiddleX, currentMiddleY);
        currentScale = imageView.mMaxZoom;
        imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
      }
      else if (currentScale < imageView.mMinZoom) {
        imageView.zoomToNoCenterWithAni(currentScale, imageView.mMinZoom, currentMiddleX, currentMiddleY);
        currentScale = imageView.mMinZoom;
        imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
      }
      else {
        imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
      }
      imageView.center(true, true);
      // mOnScale is cleared only after 300 ms, so finger events trailing a pinch do not pan or
      // flip pages.
      imageView.postDelayed(new Runnable() {

        @Override
        public void run() {
          mOnScale = false;
        }
      }, 300);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      mOnScale = true;
      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
      ImageViewTouch imageView = getCurrentImageView();
      // The new scale is the current scale times the frame's factor; for example, 2.0 × 1.1 gives
      // 2.2. It is not clamped here, because onScaleEnd does that.
      float scale = imageView.getScale() * detector.getScaleFactor();
      currentScale = scale;
      currentMiddleX = focusX;
      currentMiddleY = focusY;
      if (detector.isInProgress()) {
        imageView.zoomToNoCenter(scale, focusX, focusY);
      }
      return true;
    }
  }

  private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Consumes the scroll during a pinch so that nothing pans.
      if (mOnScale) {
        return true;
      }

      if (mPaused) {
        return false;
      }
      ImageViewTouch imageView = getCurrentImageView();
      imageView.panBy(-distanceX, -distanceY);
      imageView.center(true, true);
      imageView.center(true, true);
      return true;
    }

    @Override
    public boolean onUp(MotionEvent e) {
      return super.onUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
      if (mControlsShow) {
        hideControls();
      }
      else {
        showControls();
      }
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      if (mPaused) {
        return false;
      }
      ImageViewTouch imageView = getCurrentImageView();
      // When the base zoom is below 1, a double tap goes to scale 1 if the scale is above 2, and
      // otherwise zooms to 3 at the tap point. Otherwise it toggles around the midpoint of min and
      // max; for example, with min 1 and max 3, a scale above 2 goes to 1 and any other scale
      // zooms to 3 at the tap point.
      if (imageView.mBaseZoom < 1) {
        if (imageView.getScale() > 2) {
          imageView.zoomTo(1);
        }
        else {
          imageView.zoomToPoint(3, e.getX(), e.getY());
        }
      }
      else {
        if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2) {
          imageView.zoomTo(imageView.mMinZoom);
        }
        else {
          imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
        }
      }
      return true;
    }
  }

  private void showControls() {
    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
    // One animation instance is started on both views. Visibility is set as well, so hidden
    // controls take no space (GONE).
    anim.setFillAfter(true);
    anim.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
    gallery.startAnimation(anim);
    mHeader.startAnimation(anim);
    mControlsShow = true;
    gallery.setVisibility(View.VISIBLE);
    mHeader.setVisibility(View.VISIBLE);
  }

  private void hideControls() {
    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
    anim.setFillAfter(true);
    anim.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
    gallery.startAnimation(anim);
    mHeader.startAnimation(anim);
    mControlsShow = false;
    gallery.setVisibility(View.GONE);
    mHeader.setVisibility(View.GONE);
  }

  /**
   * This pager listener has two onPageSelected and two onPageScrolled overloads; only the
   * two-argument onPageSelected and the three-argument onPageScrolled do any work.
   */
  ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

    @Override
    public void onPageSelected(int position, int prePosition) {
      ImageViewTouch preImageView = null;
      try {
        // The previous page is looked up by position; if it has left the cache, the lookup throws
        // and its reset is skipped.
        preImageView = mPagerAdapter.views.get(prePosition).get();
      } catch (Exception e) {
      }
      if (preImageView != null) {
        preImageView.setImageBitmapResetBase(preImageView.mBitmapDisplayed.getBitmap(), true);
      }
      mPosition = position;
      gallery.setSelection(position, true);
      updateShowInfo();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      mOnPagerScoll = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      // SETTLING and idle both clear the flag, so only DRAGGING or an onPageScrolled call sets it.
      if (state == ViewPager.SCROLL_STATE_DRAGGING) {
        mOnPagerScoll = true;
      }
      else if (state == ViewPager.SCROLL_STATE_SETTLING) {
        mOnPagerScoll = false;
      }
      else {
        mOnPagerScoll = false;
      }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position) {
    }
  };
  private class getUrls extends AsyncTask<Void, Void, List<String>> {
    @Override
    protected void onPreExecute() {
      showLoadingDialog();
    }

    @Override
    protected List<String> doInBackground(Void... params) {
      try {
        // ParseException, IOException and JSONException are logged and turned into a null result.
        return BigImgActivity.this.hfbbs.getApi().getPicListByTid(thread.getTid());
      } catch (ParseException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(List<String> picList) {
      dismissLoadingDialog();
      // A null list shows a network error and leaves the viewer open but empty; an empty list
      // shows a message and closes the activity.
      if (picList == null) {
        Toast.makeText(BigImgActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
      } else {
        if (picList.size() == 0) {
          Toast.makeText(BigImgActivity.this, "该帖子下没有图片", Toast.LENGTH_SHORT).show();
          BigImgActivity.this.finish();
        } else {
          imageAdapter.addAll(picList);
          imageAdapter.notifyDataSetChanged();
          updateShowInfo();
          // After the list is added, the counter is refreshed and the pager is sent to the first
          // picture.
          mViewPager.setCurrentItem(0);
        }
      }
    }

  }

}
