/*
 * Groups a list of SectionListItem rows into sections for a PinnedHeaderListView, where each run
 * of adjacent items with the same section title forms one section. Each addAll rebuilds the
 * section titles and per-section row counts and wraps them in a new MySectionIndexer, which then
 * answers every position and section lookup. Until the first addAll, those lookups return -1 or a
 * placeholder. getView has the subclass build each row, marks the first row of a section as a
 * header and sends header clicks to the registered SectionListItemClickListener. Scroll callbacks
 * drive the list's pinned header, whose state and title come from the same indexer.
 */
package com.jalrarix.core.view.pinned;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SectionIndexer;

import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.constant.CorePreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSectionListAdapter extends BaseListAdapter<SectionListItem> implements AdapterView.OnItemClickListener,
		PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener {

	/**
	 * Receives both row clicks and header clicks; while it is null, clicks are ignored.
	 */
	private SectionListItemClickListener linkedListener;

	protected final LayoutInflater inflater;

	public BaseSectionListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean addAll(List<? extends SectionListItem> items) {
		super.addAll(items);
		// Reset before recounting: updateTotalCount only increments this field, so a second addAll
		// would otherwise size the arrays with the old count added on.
		mSectionCounts = 0;
		updateTotalCount();
		// A fresh indexer is built from the arrays fillSections just produced, replacing the
		// previous one.
		mIndexer = new MySectionIndexer(mSections, mCounts);
		return true;
	}

	/**
	 * Null-safe title comparison: two null titles count as the same section.
	 */
	private boolean isTheSame(String lastTitle, String title) {
		if (lastTitle == null)
			return (title == null);
		else
			return lastTitle.equals(title);
	}

	/**
	 * Title of each section in list order, parallel to mCounts, which holds each section's row
	 * count.
	 */
	private String[] mSections;
	private int[] mCounts;
	private int mSectionCounts = 0;
	private MySectionIndexer mIndexer;

	/**
	 * Uses the same run rule as updateTotalCount, so position stays below mSectionCounts. Example:
	 * titles A, A, B give mSections [A, B] and mCounts [2, 1], because row 1 raises lastCount to 2
	 * under section 0 and row 2 starts section 1 at 1.
	 */
	private void fillSections() {
		mSections = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];
		String lastTitle = null;
		int lastCount = 1;
		// Starts at -1 so that row 0's increment lands on index 0.
		int position = -1;
		int size = getCount();
		for (int i = 0; i < size; i++) {
			lastCount++;
			String title = getItem(i).section;
			// Row 0 always opens a section, even when its title is null.
			if (i == 0 || !isTheSame(lastTitle, title)) {
				position++;
				lastCount = 1;
				mSections[position] = title;
				lastTitle = title;
				mCounts[position] = lastCount;
			} else {
				mCounts[position] = lastCount;
			}
		}
	}

	/**
	 * A title that reappears after a different one counts as a new section, because only
	 * neighbouring rows are compared.
	 */
	private synchronized void updateTotalCount() {
		String lastTitle = null;
		int totalCount = getCount();
		for (int i = 0; i < totalCount; i++) {
			SectionListItem currentItem = getItem(i);
			String title = currentItem.section;
			if (i == 0 || !isTheSame(lastTitle, title)) {
				mSectionCounts++;
				lastTitle = title;
			}
		}
		fillSections();
	}

	public synchronized String getSectionName(int sectionPosition) {
		return null;
	}

	protected Integer getLinkedPosition(int position) {
		return position;
	}

	/**
	 * 将s及其对应的view 替换配置到currentViewSections中
	 * 
	 * @param s
	 * @param currentView
	 */
	protected synchronized void replaceSectionViewsInMaps(String s, View currentView) {
		// Drops an entry that already holds this view, so a recycled view ends up keyed only under
		// its new section.
		currentViewSections.values().remove(currentView);
		currentViewSections.put(s, currentView);
	}

	/**
	 * 所有的 section view的集合 key为section value为具体view
	 */
	private final Map<String, View> currentViewSections = new HashMap<String, View>();

	/**
	 * When is_header is true, getView attaches a click listener to the returned header, so header
	 * must not be null then.
	 */
	public abstract SectionView initView(int position, View convertView, ViewGroup viewGroup,boolean is_header);

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent) {
		 int sectionAtPosition = getSectionForPosition(position);
		 boolean is_header;
		 // A single row is always treated as a header.
		 if(getCount()==1){
			 //只有一项的时候
			 is_header=true;
		 }else{
			 // A row is a header when it is the start position the indexer reports for its own
			 // section.
			 is_header =getPositionForSection(sectionAtPosition)==position?true:false;
		 }
			
		 final SectionView sectionView = initView(position, convertView, parent,is_header);
		 if(is_header){
			 // The range is captured at bind time, so a click reports the section bounds as they
			 // were when the row was built.
			 final MySectionIndexer.IndexerRanger indexerRanger=mIndexer.getIndexerRanger(sectionAtPosition);
			 sectionView.header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (linkedListener == null) {
							return;
						}
						if(indexerRanger!=null){
							linkedListener.onHeaderItemClick(sectionView.view,indexerRanger.start,indexerRanger.end);

						}else{
							// With no range, the clicked position and -1 are passed instead.
							linkedListener.onHeaderItemClick(sectionView.view, position, -1);
						}
					}
			 });
		 }
		 
		
		return sectionView.view;

	}

	public int getRealPosition(int pos) {
		return pos - 1;
	}

	private View transparentSectionView;

	public synchronized View getTransparentSectionView() {
		if (transparentSectionView == null) {
		}
		return transparentSectionView;
	}

	protected void sectionClicked(String section) {
		// do nothing
	}

	public static interface SectionListItemClickListener {

		public void onSubItemClick(AdapterView<?> parent, View container, int position, long id);

		// 点击的是顶部header
		public void onHeaderItemClick(View container, int position,int sectionPosition);

	}

	public class SectionView {
		public View header;
		public View view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (linkedListener != null) {
			// The position is mapped through getLinkedPosition, which is the identity unless a
			// subclass overrides it.
			linkedListener.onSubItemClick(parent, view, getLinkedPosition(position), id);
		}
	}

	public void setOnItemClickListener(SectionListItemClickListener linkedListener) {
		this.linkedListener = linkedListener;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Before the first addAll there is no indexer; a negative position also hides the pinned
		// header.
		if (mIndexer == null || position < 0) {
			// header gone
			return PINNED_HEADER_GONE;
		}

		int section = getSectionForPosition(position);

		int nextSectionPosition = getPositionForSection(section + 1);
		// The row just before the next section's start lets the next header push the pinned one
		// up; a -1 result from the lookup skips this case.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			// header pushed up by the next section
			return PINNED_HEADER_PUSHED_UP;
		}
		// header visible
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		String title = "";
		// An out-of-range section, such as -1, throws here; the catch then uses the first
		// section's title and logs the bad index.
		try {
			title = (String) mIndexer.getSections()[section];
			setHeaderViewText(header, title);
		} catch (Exception e) {

			title = (String) mIndexer.getSections()[0];
			CorePreferences.ERROR("section e:" + section + ",title:" + title);
			setHeaderViewText(header, title);
			e.printStackTrace();
		}
	}

	public abstract void setHeaderViewText(View header, String title);

	@Override
	public Object[] getSections() {

		if (mIndexer == null) {
			// A single empty title is returned until the first addAll.
			return new String[] { "" };
		} else {
			return mIndexer.getSections();
		}
	}

	@Override
	public int getPositionForSection(int section) {
		if (mIndexer == null) {
			return -1;
		}

		return mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mIndexer == null) {
			CorePreferences.ERROR("mIndexer is null");
			return -1;
		}

		return mIndexer.getSectionForPosition(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a pinned header to update, so other lists are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}
}
