/*
 * Runs an index bar for a ListView: the bar holds one text view per key. A touch or drag over a
 * key scrolls the list to that key's mapped position, and a notice box shows the key for a second.
 * onFinishInflate binds the bar and notice box and builds fade animators on the bar's alpha.
 * setListView and setSearchMap must both be called before touches do anything, and setSearchMap
 * needs that binding done first.
 */
package kr.co.solvemex.mobile.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Map;

import kr.co.solvemex.mobile.R;

public class QuickSearchHelper extends RelativeLayout implements View.OnTouchListener {
	
	
	
	private Context mContext;
	
	
	@BindView(R.id.quick_search_bar)
	LinearLayout mSearchBar;
	
	@BindView(R.id.search_noti)
	TextView mNotiBox;
	
	private ListView mListView;
	
	private Map<Character, Integer> mSearchMap;
	
	private char mPrevKey;
	
    private ObjectAnimator mSearchBarHideAnim;
    private ObjectAnimator mSearchBarShowAnim;

    private Animator.AnimatorListener mSearchBarHideAnimListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {
		}
		@Override
		public void onAnimationEnd(Animator animator) {
			// Once the fade-out ends the bar is set GONE, which is the state showSearchBar checks
			// before fading in again.
			mSearchBar.setVisibility(View.GONE);
			mSearchBar.clearAnimation();
		}
		@Override
		public void onAnimationCancel(Animator animator) {
		}
		@Override
		public void onAnimationRepeat(Animator animator) {
		}
	};
	
    private Animator.AnimatorListener mSearchBarShowAnimListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {
		}
		@Override
		public void onAnimationEnd(Animator animator) {
			mSearchBar.clearAnimation();
		}
		@Override
		public void onAnimationCancel(Animator animator) {
		}
		@Override
		public void onAnimationRepeat(Animator animator) {
		}
	};

	
	
    public QuickSearchHelper(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	mContext = context;
    }
    
    public QuickSearchHelper(Context context) {
    	super(context);
    	
    	mContext = context;
    }
    
    
    
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	// Binding runs first so the bar exists before the animators target its alpha; both fades
    	// last 200 ms.
    	ButterKnife.bind(this, this);
        mSearchBarHideAnim = ObjectAnimator.ofFloat(mSearchBar, "alpha", 1.0f, 0.0f).setDuration(200);
        mSearchBarHideAnim.addListener(mSearchBarHideAnimListener);
        
        mSearchBarShowAnim = ObjectAnimator.ofFloat(mSearchBar, "alpha", 0.0f, 1.0f).setDuration(200);
        mSearchBarShowAnim.addListener(mSearchBarShowAnimListener);
    }

    
    public void hideSearchBar() {
    	mSearchBarHideAnim.start();
    }
    
	@Override
	public boolean onTouch(View searchBar, MotionEvent event) {
		// Guard
		if (mListView == null || mSearchMap == null) {
			// Without a list or a map there is nothing to scroll, so the touch is not consumed.
			return false;
		}
		
		// A down resets mPrevKey; any action other than down or move is left unconsumed.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			mPrevKey = '?';
		} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		
		Rect rect = new Rect();
		
		// Event coordinates are relative to the bar, matching each child's hit rect in its parent.
		// The first key containing the point wins, and the first character of its label is the
		// lookup key.
		for (int i = 0; i < ((ViewGroup) searchBar).getChildCount(); i ++) {
			View key = ((ViewGroup) searchBar).getChildAt(i);
            key.getHitRect(rect);
            if (rect.contains((int)event.getX(), (int)event.getY())) {
            	char searchKey = ((TextView) key).getText().charAt(0);
            	if (mPrevKey != searchKey) {
            		// Every key on the bar needs an entry in the map, because the Integer position
            		// is unboxed for setSelection.
            		mListView.setSelection(mSearchMap.get(searchKey));
            		showNotiBox(searchKey);
            	}
            	// Returning true on a key keeps the gesture's later move events coming to this
            	// listener.
            	return true;
            }
		}
		
		return false;
	}
	
	
	 public void setListView(ListView listView) {
	    	mListView = listView;
	 }
	    
	
	 
	 /**
	  * Replaces the bar's keys with one view per entry of keyList, in list order, and registers
	  * this as the bar's touch listener. onTouch reads each key back from its view's text.
	  */
	 public void setSearchMap(List<Character> keyList, Map<Character, Integer> searchMap) {
			mSearchMap = searchMap;
			
			mSearchBar.removeAllViews();
			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			for (Character key : keyList) {
				TextView keyView = (TextView) inflater.inflate(R.layout.view_quick_search_text, mSearchBar, false);
				keyView.setText(String.valueOf(key));
				mSearchBar.addView(keyView);
			}
		    		    
		    mSearchBar.setOnTouchListener(this);
	 }
	
	
	 public void showNotiBox(Character key) {
		 mNotiBox.setText(key.toString());
		 if (mNotiBox.getVisibility() == View.GONE) {
			 mNotiBox.setVisibility(View.VISIBLE);
		 }
		 
		 // Removing the pending hide before posting a new one keeps the box up until one second
		 // after the last key shown.
		 mNotiBox.removeCallbacks(mHideNotiBoxAction);
		 mNotiBox.postDelayed(mHideNotiBoxAction, 1000);
	 }
	 
	 private Runnable mHideSearchBarAction = new Runnable() {
			@Override
			public void run() {
				mSearchBarHideAnim.start();
			}
		};
	 
	 private Runnable mHideNotiBoxAction = new Runnable() {
			@Override
			public void run() {
				mNotiBox.setVisibility(View.GONE);
			}
		};

		 
	 
	 public void showSearchBar() {
		 // Fades in only from GONE, so repeat calls while the bar is visible don't restart the
		 // animation.
		 if (mSearchBar.getVisibility() == View.GONE) {
			 mSearchBar.setVisibility(View.VISIBLE);
			 mSearchBarShowAnim.start();
		 }
	 }
	
}
