/*
 * Opens an office page in OfficeWebViewFragment under a title picked from the intent. With a
 * start_type extra, the URL comes from start_data_string or else webview_url, and the title is
 * derived from words in the URL; without it, the URL and title are both read directly from the
 * intent.
 */
package kr.co.solvemex.mobile.activities;

import android.os.Bundle;
import android.view.View;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.fragments.OfficeWebViewFragment;

public class OfficeWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		init();

		setUpEnabled(true);
		setOnUpButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String url;
		String solutionTitle;

		if(getIntent().hasExtra("start_type")) {
			if(getIntent().hasExtra("start_data_string")) {
				url = getIntent().getStringExtra("start_data_string");
			} else {
				url = getIntent().getStringExtra("webview_url");
			}
			// 제목은 URL 종류로 정한다.
			if(url.contains("sharedread")) {
				solutionTitle = getString(R.string.shared);
			} else if(url.contains("eaview")) {
				solutionTitle = getString(R.string.approval);
			} else if(url.contains("bbsread")) {
				solutionTitle = getString(R.string.board);
			} else if(url.contains("memoview")) {
				solutionTitle = getString(R.string.msg);
			} else {
				solutionTitle = getString(R.string.office);
			}
		} else {
			url = getIntent().getStringExtra("webview_url");
			solutionTitle = getIntent().getStringExtra("webview_solution_name");
		}
		setTitle(solutionTitle);

		Bundle args = new Bundle();
		args.putString("webview_url", url);

		OfficeWebViewFragment fragment = new OfficeWebViewFragment();
		fragment.setArguments(args);
		replaceFragment(fragment);

	}

}
