/*
 * Shows the image list passed in the launching intent as a full-screen album, opening at the
 * intent's position. initView reads both extras, loads them into a BaseAlbumAdapter and hands it
 * to an AlbumView. The view's listener then keeps mPosition and the "current/total" title in step
 * with paging. It also fades the header out or in as the view enters or leaves full screen. The
 * header starts hidden, the layout is set in preparedCreate, and initData does nothing.
 */
package com.jalrarix.bbs.util;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.adapter.BaseAlbumAdapter;
import com.jalrarix.core.view.AlbumView;
import com.jalrarix.core.view.HeadNavigateView;

import java.util.List;

public class AlbumFullScreenActivity extends BaseCommonActivity {
    private HeadNavigateView head_view; 
	private View head_view_layout;
	private TextView top_nav_title;
	private Button top_back_btn;
	private AlbumView albumView;
	private BaseAlbumAdapter adapter;
	private List<String> piclist;
    private int mPosition;
    private AlphaAnimation hideAnimation, showAnimation ;
    private final static int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
    public static final String INTENT_ALBUM_PIC_LIST = "piclist";
    public static final String INTENT_ALBUM_POS = "pos";
    public static final String INTENT_FROM_NEWS = "fromNews";
    public int length = 0 ;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.album_fullscreen);
	}

	private void updateShowInfo() {
    	// An empty list leaves the title untouched; mPosition is zero-based, so position 2 of 5
    	// images shows "3/5".
    	if(piclist.size() > 0){
    		int postext = mPosition+1; 
    		top_nav_title.setText(String.format("%d/%d", postext, adapter.getCount()));
    	}
	}
	@Override
	protected void initView() {
		head_view_layout = findViewById(R.id.head_view_layout);
		top_nav_title = (TextView)findViewById(R.id.top_nav_title);
		top_back_btn = (Button)findViewById(R.id.top_back_btn);
			top_back_btn.setVisibility(View.VISIBLE);
			top_back_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	    piclist = getIntent().getStringArrayListExtra(INTENT_ALBUM_PIC_LIST);
	    // getIntExtra falls back to 0, so a missing position opens the first image.
	    mPosition = getIntent().getIntExtra(INTENT_ALBUM_POS, 0);
	   
		albumView = (AlbumView) findViewById(com.jalrarix.ext.R.id.albumView);
		adapter = new BaseAlbumAdapter(this);
		adapter.setResBg(com.jalrarix.ext.R.drawable.img_default_big);
		adapter.addAll(piclist);
		albumView.setAdapter(adapter);
		
		albumView.setCurrentPosition(mPosition);
		albumView.setAlbumViewListener(new AlbumView.AlumViewListener() {
			
			@Override
			public void onFullScreen(boolean fullScreen , int position) {
				if(fullScreen){
					// The fade still plays after the view is set INVISIBLE, because a view with a
					// running animation keeps drawing. INVISIBLE then keeps the header hidden once
					// the fade ends.
					head_view_layout.startAnimation(hideAnimation);  
					head_view_layout.setVisibility(View.INVISIBLE);

				}else{
					head_view_layout.startAnimation(showAnimation);  
					head_view_layout.setVisibility(View.VISIBLE);

				}
			}
			
			@Override
			public void onChange(int position) {
				mPosition = position;
				updateShowInfo();
			}
		});
		
		// The animations are built here, before their first use below; fillAfter keeps the final
		// alpha, and each fade lasts 500 ms.
		showAnimation = new AlphaAnimation( 0, 1 );     
		showAnimation.setFillAfter( true );
		showAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		    
		 hideAnimation = new AlphaAnimation( 1, 0 );     
		 hideAnimation.setFillAfter( true );      
		 hideAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);

		// The album opens with the header faded out, and the title is filled in for the starting
		// position.
		head_view_layout.startAnimation(hideAnimation);  
		head_view_layout.setVisibility(View.INVISIBLE);
		updateShowInfo();
	}

	
	
	@Override
	protected void initData() {		
	}
}
