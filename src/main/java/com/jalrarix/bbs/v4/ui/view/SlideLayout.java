/*
 * Shows a banner carousel: updateImages turns a list of image URLs into ImageViews paged by a
 * ViewPager, plus one indicator dot per image. When auto-advance is on, a single-thread scheduled
 * executor runs runnable_play every 5 seconds off the UI thread. It only bumps currentItem and
 * posts to handler, which moves the pager. The page-change listener keeps currentItem and the dot
 * backgrounds in step with swipes. stopPlay and reStartPlay cancel and reschedule the task. Window
 * detach and attach shut down and recreate the executor, and play_state decides whether play
 * resumes.
 */
package com.jalrarix.bbs.v4.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.util.DisplayUtil;
import com.jalrarix.core.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SlideLayout extends LinearLayout {
	private Context context;
	private List<String> list;
	private List<View> dots;
	private ViewPager viewpager;
	private LinearLayout linear_dots;
	private LinearLayout.LayoutParams layoutParams_dots;
	/**
	 * currentItem is the page the pager shows or should show next; oldPosition is the index whose
	 * dot currently has the select drawable.
	 */
	private int currentItem=0,oldPosition=0;
	private ScheduledExecutorService scheduService;
	private ScheduledFuture<?> future;
	private MyAdapter adapter;
	private List<ImageView> listimage;
	private onItemClickListener oClickListener;
	/**
	 * True while the advance task is meant to be scheduled; window reattach and reStartPlay
	 * consult it.
	 */
	private boolean play_state=true;
	/**
	 * Dots are created with these ids in updateImages, so setDotImage affects only dots built
	 * after it is called.
	 */
	private int default_dot_id=R.drawable.focus_img_ratio_selected,select_dot_id=R.drawable.focus_img_ratio;
	/**
	 * Read only inside updateImages, so it must be set before images are loaded to take effect.
	 */
	private boolean is_need_scroll=true;
	public SlideLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	public SlideLayout(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	public void setIs_need_scroll(boolean is_need_scroll) {
		this.is_need_scroll = is_need_scroll;
	}
	private void init(){
		LayoutInflater.from(context).inflate(R.layout.v4_slide_layout, this);
		viewpager=(ViewPager) findViewById(R.id.viewpager);
		linear_dots=(LinearLayout) findViewById(R.id.dot_lin);
		int size = (int)DisplayUtil.dp2px(getContext(),5);
		layoutParams_dots = new LinearLayout.LayoutParams(size, size);
		// The dot size is in dp, but these margins are raw pixels.
		layoutParams_dots.setMargins(6, 0, 6, 0);
		linear_dots.setGravity(Gravity.CENTER);
		listimage=new ArrayList<ImageView>();
		adapter=new MyAdapter(listimage);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//用于轮播
				currentItem = position;
				//底部小点的图片
				dots.get(position).setBackgroundResource(select_dot_id);
				dots.get(oldPosition).setBackgroundResource(default_dot_id);
				oldPosition = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	//图片轮播
		Runnable runnable_play = new Runnable() {
			
			@Override
			public void run() {
				if(list ==null||list.size()==0)return;
				// Wraps around; with 3 images, currentItem 2 becomes (2+1)%3 = 0. With 1 image, it
				// stays 0.
				currentItem= (currentItem+1)%list.size();
				// This runs on the executor thread, where views must not be touched. The handler
				// was created with this view, so it receives the message on that thread's looper.
				handler.obtainMessage().sendToTarget();
			}
		};
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// setCurrentItem fires onPageSelected, which writes the same index back and moves
				// the highlighted dot.
				viewpager.setCurrentItem(currentItem);
				super.handleMessage(msg);
			}
			
		};
	/**
	 * A null list is ignored and the current images stay. An empty list clears everything; the
	 * timer still starts when enabled, but runnable_play returns at once.
	 */
	public void updateImages(List<String> list){
		if(list!=null){
		resetView();
		this.list=list;
		for(int i=0;i<this.list.size();i++){
				ImageView imageview = new ImageView(context);
				ImageLoaderUtil.getInstance().displayImage(list.get(i), imageview,R.drawable.v4_bg_default_ad);
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				imageview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(oClickListener!=null){
							// Reports currentItem rather than the loop index; it matches the page
							// the pager is showing.
							oClickListener.onClick(currentItem);
						}
					}
				});
				listimage.add(imageview);
			}
			
			//以下部分为：原点的相关处理
			dots = new ArrayList<View>();
			for(int j=0;j<this.list.size();j++){
				View view = new View(context);
				view.setBackgroundResource(j==0 ? select_dot_id : default_dot_id);
				view.setLayoutParams(layoutParams_dots);
				linear_dots.addView(view);
				dots.add(view);
			}
			// A single image needs no paging, so its dot row is removed from the layout.
			if(this.list.size()==1){
				dots.get(0).setVisibility(View.INVISIBLE);
				linear_dots.setVisibility(View.GONE);
			}else
				linear_dots.setVisibility(View.VISIBLE);
			// addAll only reassigns the same list; the notify call, combined with POSITION_NONE,
			// makes the pager rebuild every page.
			adapter.addAll(listimage);
			adapter.notifyDataSetChanged();
			if(is_need_scroll){
				// A fresh executor is made on each load; resetView has already shut down the
				// previous one.
				scheduService = Executors.newSingleThreadScheduledExecutor();
				future = scheduService.scheduleWithFixedDelay(runnable_play, 5, 5, TimeUnit.SECONDS);
				play_state=true;
			}
		}
		
	}
	
	/**
	 * 当更新图片集合的时候，做一些初始化的操作,清除view,停止轮播线程
	 */
	private void resetView(){
		// shutdown stops further periodic runs. Clearing the reference means onAttachedToWindow
		// will not recreate an executor until images are loaded again.
		currentItem=0;
		oldPosition=0;
		if(listimage!=null)
		listimage.clear();
		if(dots!=null)
		dots.clear();
		if(linear_dots!=null)
		linear_dots.removeAllViews();
			if(scheduService!=null&&!scheduService.isShutdown()){
				scheduService.shutdown();
				scheduService=null;
			}
	}
	
	/**
	 * Pages are the prebuilt ImageViews from the shared listimage list; the page object is the
	 * view itself, matched by identity.
	 */
	private class MyAdapter extends PagerAdapter{
		List<ImageView> listimage;
		public MyAdapter(List<ImageView> listimage){
			this.listimage=listimage;
		}
		public void addAll(List<ImageView> listimage){
			this.listimage=listimage;
		}
		@Override
		public int getCount() {
			return listimage.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
				((ViewPager) container).addView(listimage.get(position));
			
			return listimage.get(position);
			
			
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override  
	    public int getItemPosition(Object object) {  
	        // POSITION_NONE makes notifyDataSetChanged drop and reinstantiate every page, since
	        // the views are replaced on each update.
	        return POSITION_NONE;  
	    } 
	}
	public void setDotImage(int default_Id,int selectId){
		default_dot_id =default_Id;
		select_dot_id = selectId;
	}
	/**
	 * 返回轮播的状态
	 */
	public boolean isPlay_state() {
		return play_state;
	}
	
	/**
	 * 重启轮播线程
	 */
	public void reStartPlay(){
		// Schedules on the existing executor with a new 5-second initial delay.
		if(!play_state){
			future = scheduService.scheduleWithFixedDelay(runnable_play, 5, 5, TimeUnit.SECONDS);
			play_state=!play_state;
		}
	}
	/**
	 * 停止轮播
	 */
	public void stopPlay(){
		if(play_state&&future!=null){
			// cancel(true) may interrupt a run that is in progress; afterwards play_state is
			// false.
			future.cancel(true);
			play_state=play_state?false:true;
		}
	}
	
	/**
	 * 离开窗口时停止轮播线程,回到窗口时重启
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// shutdownNow cancels the scheduled task but leaves play_state as it was, so reattaching
		// can resume.
		if(scheduService!=null)
		scheduService.shutdownNow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only an executor shut down by detach is replaced. Playback resumes only if it was
		// playing, again after a 5-second delay.
		if(scheduService!=null&&scheduService.isShutdown()){
			scheduService = Executors.newSingleThreadScheduledExecutor();
			if(play_state)
			future = scheduService.scheduleWithFixedDelay(runnable_play, 5, 5, TimeUnit.SECONDS);
		}
	}

	/**
	 * 设置图片的点击事件
	 */
	public void setOnClickListener(onItemClickListener oClickListener) {
		// This takes a different parameter type from View.setOnClickListener, so it overloads it
		// and only sets the page-click callback.
		this.oClickListener=oClickListener;
	}
	
	public interface onItemClickListener{
		void onClick(int chooseItem);
	}
	
	public int getListSize(){
		// This is the size of the list from the last non-null updateImages call.
		return list.size();
	}
	
	/**
	 * getList calls getItem once for each index from 0 to size-1, and the element itself is never
	 * passed. A subclass must read its own data by index. A null input returns null. Being a
	 * non-static inner class, it needs a SlideLayout instance.
	 */
	public abstract class GetStringList<T>{
		/**
		 * 用于获取路径
		 */
		public abstract String getItem(int i);
		
		public List<String> getList(List<T> list){
			if(list==null)return null;
			List<String> data=new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				data.add(getItem(i));
			}
			return data;
		}
	}}
