/*
 * Shows an adapter's rows as a list inside a PopupWindow next to an anchor view, with an arrow
 * pointing at the anchor. The constructor builds the window once, inflates and binds the layout,
 * and measures the two arrow views. Their shared size later feeds the height and arrow-position
 * math. Each show call measures the rows and places the window below the anchor, or above it if it
 * would run off the bottom. It then trims the window to the screen, picks the matching arrow and
 * reopens the window at the computed spot.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.mobile.BaseApplication;
import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.SimpleMenuQuickActionAdapter;
import kr.co.solvemex.mobile.util.LogUtil;

public class QuickAction {
	
	/**
	 * Sizes in dp; the constructor turns them into the _PX fields using the application's dp-to-px
	 * scale.
	 */
	private final int ARROW_CALIBRATE_DP = 4;
	private final int MINIMUM_MARGIN_DP = 4;
	
	
	 private final int ARROW_CALIBRATE_PX;
	private final int MINIMUM_MARGIN_PX;
    
    
    private BaseAdapter mAdapter;
    private Context mContext;
    private PopupWindow mPopupWindow;
    private ViewGroup mRootView;
    /**
     * Measured once in the constructor; both arrows are required to share this width and height.
     */
    private int mArrowWidth;
    private int mArrowHeight;

    
    @BindView(R.id.arrow_down)
    View mArrowDown;
    @BindView(R.id.arrow_up)
    View mArrowUp;
    @BindView(R.id.contents)
    ListView mContentListView;
    
	
	
	public QuickAction(Context context, BaseAdapter adapter) {
		mAdapter = adapter;
		
		mContext = context;
        
        BaseApplication app = (BaseApplication) mContext.getApplicationContext();
        float dpScale = app.getDp2PxScale();
        
        // Example: with a scale of 3, 4 dp rounds to 12 px for both values.
        ARROW_CALIBRATE_PX = Math.round(ARROW_CALIBRATE_DP * dpScale);
        MINIMUM_MARGIN_PX = Math.round(MINIMUM_MARGIN_DP * dpScale);
        
        mPopupWindow = new PopupWindow(context);
        // A transparent background together with the focusable and outside-touchable settings lets
        // a tap outside the window dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        
        // Inflate root view
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_quick_action, null, false);
        // Binding fills the arrow and list fields from the inflated root, so it must come before
        // any of them are used below.
        ButterKnife.bind(this, mRootView);
        mPopupWindow.setContentView(mRootView);
        
        // Align arrow margin to the list paddings
        ((ViewGroup.MarginLayoutParams) mArrowUp.getLayoutParams()).bottomMargin = - mContentListView.getPaddingTop() - 1;
        ((ViewGroup.MarginLayoutParams) mArrowDown.getLayoutParams()).topMargin = - mContentListView.getPaddingBottom() - 1;
        
        // Force update arrow size
        mArrowDown.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mArrowUp.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // UNSPECIFIED specs give each arrow its natural size before any layout pass. The negative
        // margins set above, one pixel past the list's padding, pull the arrow onto the list's
        // padded edge.
        mArrowWidth = mArrowUp.getMeasuredWidth();
        // Both checks throw from the constructor if the arrows differ in size, because show uses
        // one width and height for whichever arrow it displays.
        if (mArrowWidth != mArrowDown.getMeasuredWidth()) {
            throw new IllegalStateException("Upside arrow and downside arrow must have same size.");
        }
        mArrowHeight = mArrowUp.getMeasuredHeight();
        if (mArrowHeight != mArrowDown.getMeasuredHeight()) {
            throw new IllegalStateException("Upside arrow and downside arrow must have same size.");
        }
        
        // Remove list divider
        mContentListView.setDivider(null);
		
		
	}

	
	public void hide() {
		mPopupWindow.dismiss();
	}
	
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mContentListView.setOnItemClickListener(listener);
	}
	
	 /**
	  * A count of -1 makes show measure every adapter row; the window is aligned to the anchor's
	  * left edge.
	  */
	 public void show(View anchor) {
		 show(anchor, -1, false);
	 }
	 
	 
	 public void show(View anchor, boolean alignCenter) {
		 show(anchor, -1, alignCenter);
	 }
	
	 /**
	  * All positions are screen pixels. A negative visibleItemCount measures every row to size the
	  * window. A zero or positive count skips measuring, so the content width stays 0 and the
	  * height comes only from dividers, the arrow and padding. alignCenter centers the content on
	  * the anchor's center.
	  */
	 public void show(final View anchor, final int visibleItemCount, final boolean alignCenter) {
		 Rect anchorRect;
		 int [] location;
		 int anchorLeft;
		 int anchorTop;
		 int anchorRight;
		 int anchorBottom;
		 int screenWidth;
		 int screenHeight;
		 boolean isUpsideDown;
		 int maxWidth;
		 int itemCount;
		 View itemView;
		 ViewGroup.LayoutParams itemLayoutParams;
		 int totalLayoutChildsHeight;
		 int measuredWidth;
		 int popupHeight;
		 int popupWidth;
		 ViewGroup.MarginLayoutParams contentListLayoutParams;
		 int alignedLeft;
		 int popupLeft;
		 int popupTop;
		 int overHeight;
		 int offset;
		 View arrow;
		 View hideArrow;
		 ViewGroup.MarginLayoutParams arrowLayoutParams;
		 
		 // The adapter is set again on each call so the list reflects its current data.
		 mContentListView.setAdapter(mAdapter);
		 
		 location = new int[2];
		 anchor.getLocationOnScreen(location);
		 anchorLeft = location[0];
		 anchorTop = location[1];
		 anchorRight = location[0] + anchor.getWidth();
		 anchorBottom = location[1] + anchor.getHeight();
		 anchorRect = new Rect(anchorLeft, anchorTop, anchorRight, anchorBottom);
		 
		// Get device screen size
	     screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
	     screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
	    
	     // Only a negative count measures the adapter's items
	     if(visibleItemCount < 0) {
	        itemCount = mAdapter.getCount();
	        LogUtil.Logi(itemCount);
	     } else {
	        itemCount = 0;
	     }

	    maxWidth = 0;
	    totalLayoutChildsHeight = 0;
	    
	    for (int i = 0; i < itemCount; i ++) {
	    	// Rows are created without a recycled view and measured at free width and at the exact
	    	// height from their own layout params. The widest row sets maxWidth, and the heights
	    	// are summed.
	    	itemView = mAdapter.getView(i, null, mContentListView);
	    	itemLayoutParams = itemView.getLayoutParams();
	        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(itemLayoutParams.height, View.MeasureSpec.EXACTLY));
	        totalLayoutChildsHeight += itemView.getMeasuredHeight();
	        measuredWidth = itemView.getMeasuredWidth();
	        if (measuredWidth > maxWidth) {
	            maxWidth = measuredWidth;
	        }
	    }
	    
	    // Adds one divider per gap between the adapter's rows plus the arrow height. Example:
	    // three 48 px rows, divider 0 and a 24 px arrow give 168; a bottom padding of 8 makes
	    // popupHeight 176.
	    totalLayoutChildsHeight = totalLayoutChildsHeight + mContentListView.getDividerHeight()*(mAdapter.getCount()-1) + mArrowHeight;
	    popupHeight = totalLayoutChildsHeight  + mContentListView.getPaddingBottom();
	    popupWidth = maxWidth + mContentListView.getPaddingLeft() + mContentListView.getPaddingRight();
	    
	    // Align window
	    if (alignCenter)
    		alignedLeft = anchorRect.centerX() - (maxWidth / 2);
    	else
    		alignedLeft = anchorRect.left;
    	        
	    // If centering pushed the content off the left edge, it falls back to the anchor's left.
	    // If it would pass the right edge, it ends at the anchor's right minus the margin.
	    // Example: anchor 900..1060, maxWidth 300, screen 1080, margin 12: 1200 > 1080, so
	    // 1060-300-12 = 748.
	    alignedLeft = alignedLeft < 0 ? anchorRect.left : alignedLeft;
	    alignedLeft = alignedLeft + maxWidth > screenWidth ? anchorRect.right - maxWidth - MINIMUM_MARGIN_PX : alignedLeft;
	            
	    // Decide should show arrow upside window or downside window
	    popupTop = anchorRect.bottom;
	    // Below the anchor is tried first. If the content and arrow would pass the screen bottom,
	    // the window moves above so its bottom meets the anchor's top.
	    isUpsideDown = popupTop + totalLayoutChildsHeight > screenHeight;
	    if (isUpsideDown) {
	    	popupTop = anchorRect.top - totalLayoutChildsHeight;
	    }
	    
	    
	     // Subtracting the left padding puts the row content, not the padding, at alignedLeft;
	     // above the anchor, the top padding is taken off too.
	     popupLeft = alignedLeft - mContentListView.getPaddingLeft();
	     if (isUpsideDown) {
	        popupTop = popupTop - mContentListView.getPaddingTop();
	     } else if (mAdapter instanceof SimpleMenuQuickActionAdapter) {
	          // Integer math: a top of 400 becomes 300.
	          popupTop = popupTop*3/4;
	     }
	     
	     contentListLayoutParams = (ViewGroup.MarginLayoutParams) mContentListView.getLayoutParams();
	     // Margins are reset on each call because the clamps below may have left negative margins
	     // from an earlier show.
	     contentListLayoutParams.setMargins(0, 0, 0, 0);
	     
	     // Check position
	     if (popupLeft < 0) {
	    	 // Left overflow: the width shrinks by the overflow and the list gets an equal
	    	 // negative left margin. Example: popupLeft -20 and width 200 give width 180,
	    	 // leftMargin -20 and popupLeft 0.
	    	 popupWidth = popupLeft + popupWidth;
	    	 contentListLayoutParams.leftMargin = contentListLayoutParams.leftMargin + popupLeft;
	    	 popupLeft = 0;
	     }
	     // overHeight here holds the right-edge overflow; a negative value shrinks the width,
	     // moves the window left by that amount and adds a negative right margin.
	     overHeight = screenWidth - (popupLeft + popupWidth); 
	     if (overHeight < 0) {
	    	 popupWidth = popupWidth + overHeight;
	    	 contentListLayoutParams.rightMargin = contentListLayoutParams.rightMargin + overHeight;
	    	 popupLeft = popupLeft + overHeight;
	     }

	     // Bottom overflow is handled the same way: the height shrinks, the window moves up and
	     // the list gets a negative bottom margin.
	     overHeight = screenHeight - (popupTop + popupHeight); 
	     if (overHeight < 0) {
	    	 popupHeight = popupHeight + overHeight;
	    	 contentListLayoutParams.bottomMargin = contentListLayoutParams.bottomMargin + overHeight;
	    	 popupTop = popupTop + overHeight;
	     }
  	     
         // Decide quick action anchor point
        if (isUpsideDown) {
        	  // Nudges the window toward the anchor by the calibration distance: down when it sits
        	  // above, up when it sits below.
        	  popupTop = popupTop + ARROW_CALIBRATE_PX;
        } else {
          	popupTop = popupTop - ARROW_CALIBRATE_PX;
        }      
        
        // Update arrow position
        arrow = isUpsideDown ? mArrowDown : mArrowUp;
        hideArrow = isUpsideDown ? mArrowUp : mArrowDown;
         
        // Only one arrow shows; the other is GONE so it takes no space until a later show makes it
        // visible again.
        hideArrow.setVisibility(View.GONE);
    
        // offset plus (alignedLeft - popupLeft) reduces to anchor left minus popupLeft, so the
        // default margin puts the arrow at the anchor's left edge within the window.
        offset = anchorRect.left - alignedLeft;
    
        arrowLayoutParams = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        if (alignCenter) {
        	// Centered case: the margin is the middle, clamped between 0 and the room left after
        	// the right margin and the arrow. Example: width 200, arrow 20, right margin 0 gives
        	// min(180, 90) = 90.
        	int availibleMarginWidth = popupWidth - arrowLayoutParams.rightMargin - mArrowWidth;
        	int shouldMoveMarginWidth = (popupWidth - mArrowWidth) / 2;
        	arrowLayoutParams.leftMargin = Math.max(0, Math.min(availibleMarginWidth, shouldMoveMarginWidth));
        } else {
        	int availibleMarginWidth = popupWidth - arrowLayoutParams.rightMargin - mArrowWidth;
        	int defaultMarginWidth = (alignedLeft - popupLeft) + offset;
        	arrowLayoutParams.leftMargin = Math.max(0, Math.min(availibleMarginWidth, defaultMarginWidth));
        	
        	if (mAdapter instanceof SimpleMenuQuickActionAdapter) {
                	// Adds one and a half minimum margins; a 12 px margin adds 18 px.
                	arrowLayoutParams.leftMargin = MINIMUM_MARGIN_PX*3/2 + arrowLayoutParams.leftMargin;
        	}
        }
    
        // Reassigning the params applies the margin; bringToFront draws the arrow over the list it
        // overlaps.
        arrow.setLayoutParams(arrowLayoutParams);
        arrow.setVisibility(View.VISIBLE);
        arrow.bringToFront();
        
        // showAtLocation does nothing while the window is already showing, so it is dismissed
        // first so the new size and position take effect.
        if (mPopupWindow.isShowing()) {
      		 mPopupWindow.dismiss();
        }
         
        mPopupWindow.setHeight(popupHeight);
        mPopupWindow.setWidth(popupWidth);
         
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupLeft, popupTop);
    }
}
