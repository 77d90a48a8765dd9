/*
 * Lets the user search postal codes with a query, shows the matches a page at a time, and hands
 * the chosen code and address back to the caller as an activity result. A search from the button
 * or the keyboard's search action clears the page cache and requests page 1. Each non-empty
 * response is cached by page number and drawn by setZipcodeItems, which also lays out up to five
 * numbered page buttons. Prev, next and page buttons show a cached page, or request it again with
 * the stored query. Tapping the road-name or lot-number part of a row returns that address with
 * the code and closes the screen.
 */
package kr.co.solvemex.mobile.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.ZipcodeInfo;
import kr.co.solvemex.mobile.models.ZipcodeItem;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.ZipcodeRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

/**
 * 우편번호 검색 페이지
 */
public class ZipcodeFindFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Sent as the regkey parameter of every search request.
     */
    private static final String ZIPCODE_KEY = "YOUR_EPOST_REGKEY";
    @BindView(R.id.find_zipcode_query_edit) EditText queryEdit;
    @BindView(R.id.hr_modify_find_zipcode_btn) Button findZipcodeBtn;
    @BindView(R.id.zipcode_search_message_text) TextView searchMessageText;

    @BindView(R.id.zipcode_search_result_layout) View zipcodeSearchResultLayout;
    @BindView(R.id.zipcode_list) ListView zipcodeListView;

    @BindView(R.id.zipcode_page_layout) View zipcodePageLayout;
    @BindView(R.id.zipcode_prev_btn) ImageButton zipcodePrevBtn;
    @BindView(R.id.zipcode_page_text1) TextView zipcodePageText1;
    @BindView(R.id.zipcode_page_text2) TextView zipcodePageText2;
    @BindView(R.id.zipcode_page_text3) TextView zipcodePageText3;
    @BindView(R.id.zipcode_page_text4) TextView zipcodePageText4;
    @BindView(R.id.zipcode_page_text5) TextView zipcodePageText5;
    @BindView(R.id.zipcode_next_btn) ImageButton zipcodeNextBtn;

    private ZipcodeAdapter adapter;
    /**
     * Pages of the current search, keyed by the page number the server reports; cleared when a new
     * search starts and filled as pages arrive.
     */
    private SparseArray<ZipcodeInfo> zipcodeInfos;
    /**
     * Query of the current search, reused for every later page request, so paging keeps the same
     * query even if the edit text has changed since.
     */
    private String searchKey;

    /**
     * The five page buttons in display order, collected once on the first multi-page result.
     */
    private List<TextView> zipcodePageTexts;
    /**
     * Created on the first request and reused for all later ones; each response or error dismisses
     * it.
     */
    private ProgressDialog progressDialog;

    class ZipcodeAdapter extends BaseAdapter {
        private List<ZipcodeItem> items = new ArrayList<>();

        @Override
        public int getCount() {return items.size();}

        @Override
        public ZipcodeItem getItem(int i) {
            // An index past the end gives null instead of an exception.
            if(items.size() <= i) return null;
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {return 0;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row is reused only if it carries a holder from an earlier inflation;
            // otherwise a new row is inflated and its holder is stored as the row's tag.
            if(convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_zipcode_item, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            ZipcodeItem item = getItem(position);
            holder.zipcodeText.setText(item.postcd);		// 우편번호
            holder.addressJibunText.setText(item.addrJibun);		// 지번주소
            holder.addressRoadNameText.setText(item.address);		// 도로명주소
            // Each clickable part carries its row's item as a tag, so the click handlers read the
            // item from the clicked view instead of from a position.
            holder.roadNameLayout.setTag(item);
            holder.jibunLayout.setTag(item);

            holder.roadNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(0, (ZipcodeItem) view.getTag());
                }
            });

            holder.jibunLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(1, (ZipcodeItem) view.getTag());
                }
            });
            return convertView;
        }

        /**
         *
         * @param howToReturn: 0 = 도로명주소
         *              1 = 지번주소
         */
        private void selectItem(int howToReturn, ZipcodeItem item) {
            // Both results carry the zipcode extra. The address extra holds the road-name or the
            // lot-number form as chosen by howToReturn, and any other value leaves it out. The
            // result is set with RESULT_OK before the screen is finished.
            if(item == null) return;

            Intent intent = new Intent();
            intent.putExtra("zipcode", item.postcd);		// 우편번호
            switch(howToReturn) {
                case 0:		// 도로명주소
                    intent.putExtra("address", item.address);
                    break;
                case 1:		// 지번주소
                    intent.putExtra("address", item.addrJibun);
                    break;
            }
            ZipcodeFindFragment.this.setResult(Activity.RESULT_OK, intent);
            ZipcodeFindFragment.this.finish();
        }

        /**
         * Copies the given items into the adapter's own list, replacing the previous page, and
         * redraws the list.
         */
        public void setItems(List<ZipcodeItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Binds a row's views by id when it is created; getView keeps it as the row's tag.
         */
        class ViewHolder {
            @BindView(R.id.zipcode_text) TextView zipcodeText;
            @BindView(R.id.zipcode_result_road_layout) View roadNameLayout;
            @BindView(R.id.address_road_name_text) TextView addressRoadNameText;
            @BindView(R.id.address_jibun_text) TextView addressJibunText;
            @BindView(R.id.zipcode_result_jibun_layout) View jibunLayout;

            public ViewHolder(View view) {ButterKnife.bind(this, view);}
        }
    }

    /**
     * Starts a fresh search: drops every cached page of the previous query, remembers the query
     * for paging and asks for page 1.
     */
    private void sendZipcode(String query) {
        if(zipcodeInfos != null && zipcodeInfos.size() > 0) {
            zipcodeInfos.clear();
        }
        searchKey = query;
        sendZipcode(query, 1);
    }

    /**
     * 우편번호 정보를 가져온다.
     */
    private void sendZipcode(String query, int page) {
        Util.hideSoftKeyboard(getBaseActivity(), queryEdit);
        // Page 1 is always cached once shown, so only a new search requests it.
        final boolean newSearch = page == 1;
        Response.Listener<ZipcodeInfo> listener = new Response.Listener<ZipcodeInfo>() {
            @Override
            public void onResponse(ZipcodeInfo response) {
                // The dialog is closed first on every response, empty or not.
                progressDialog.dismiss();
                // On an empty result the server's message is shown. For a new search the old
                // results are hidden.
                if(response.items == null || response.items.size() < 1) {
                    // For a page change, the page already on screen stays visible behind the
                    // alert.
                    if(newSearch) zipcodeSearchResultLayout.setVisibility(View.GONE);
                    new AlertDialog.Builder(getActivity()).setMessage(response.message).setPositiveButton(R.string.ok, null).create().show();
                    return;
                }
                if(zipcodeInfos == null) {
                    zipcodeInfos = new SparseArray<>();
                }
                // Stored under the page number the server reports, which is the key the cache
                // lookups in onClick use.
                zipcodeInfos.put(response.currentPage, response);
                /* ============== UI 정리 ================= */
                searchMessageText.setVisibility(View.GONE);
                // The hint message is hidden and the result area is shown for any non-empty page.
                zipcodeSearchResultLayout.setVisibility(View.VISIBLE);
                setZipcodeItems(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure closes the progress dialog. For a new search the old results are
                // hidden.
                progressDialog.dismiss();
                if(newSearch) zipcodeSearchResultLayout.setVisibility(View.GONE);
            }
        };

        // The query is percent-encoded in the EUC-KR charset before it is added, and the page
        // number is appended last.
        StringBuilder url = new StringBuilder();
        url.append("https://biz.epost.go.kr/KpostPortal/openapi");
        url.append("?regkey=").append(ZIPCODE_KEY);
        url.append("&target=").append("postNew");
        url.append("&query=");
        try {
            url.append(URLEncoder.encode(query, "EUC-KR"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If that charset is unavailable, nothing is sent and no progress dialog is shown.
            return;
        }
        url.append("&currentPage=").append(page);
        LogUtil.Logi("request url : " + url.toString());
        ZipcodeRequest zipcodeRequest = new ZipcodeRequest(
                getBaseActivity(), url.toString(), listener, errorListener);
        MyVolley.getRequestQueue().add(zipcodeRequest);
        // The dialog is shown only after the request has been queued.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(getBaseActivity());
            progressDialog.setMessage(getBaseActivity().getResources().getString(R.string.searching));
        }
        progressDialog.show();
    }

    /**
     * 조회된 우편번호를 설정한다.
     */
    private void setZipcodeItems(ZipcodeInfo info) {
        LogUtil.Logi("======================== info.currentPage : " + info.currentPage);
        // The page bar appears only when there is more than one page. With a single page the
        // buttons keep their old labels but stay hidden.
        zipcodePageLayout.setVisibility(info.totalPage > 1 ? View.VISIBLE : View.GONE);
        if(info.totalPage > 1) {
            zipcodePrevBtn.setVisibility(info.currentPage == 1 ? View.INVISIBLE : View.VISIBLE);
            zipcodeNextBtn.setVisibility(info.currentPage == info.totalPage ? View.INVISIBLE : View.VISIBLE);

            /* 5개의 페이지 버튼을 만들어준다 */
            int startPage = info.currentPage - 2;
            // The window of five pages is centred on the current page except near the ends. With
            // 10 pages, page 5 gives 3 to 7, page 2 gives 1 to 5 and page 9 gives 6 to 10. Pages 1
            // and 2 are checked first, so with 3 pages, page 2 starts at 1.
            if(info.currentPage == 1 || info.currentPage == 2) {
                startPage = 1;
            } else if(info.currentPage == info.totalPage || info.currentPage == info.totalPage - 1) {
                startPage = info.totalPage - 4;
            }
            // With fewer than five pages the end case goes below 1, for example 3 pages on page 3
            // gives -1, so the window is clamped to start at 1.
            if(startPage < 1) startPage = 1;
            int initTextNumber = startPage;
            if(zipcodePageTexts == null || zipcodePageTexts.size() < 1) {
                zipcodePageTexts = new ArrayList<>();
                zipcodePageTexts.add(zipcodePageText1);
                zipcodePageTexts.add(zipcodePageText2);
                zipcodePageTexts.add(zipcodePageText3);
                zipcodePageTexts.add(zipcodePageText4);
                zipcodePageTexts.add(zipcodePageText5);
            }

            // Each button gets its page number as text and tag, is selected when it is the current
            // page, and is hidden past the last page; with 3 pages, buttons 4 and 5 are gone.
            for(TextView textView : zipcodePageTexts) {
                textView.setText(String.valueOf(initTextNumber));
                textView.setTag(initTextNumber);
                textView.setSelected(info.currentPage == initTextNumber);
                textView.setVisibility(initTextNumber <= info.totalPage ? View.VISIBLE : View.GONE);
                initTextNumber++;
            }
        }

        // The page now shown is kept as the page bar's tag, where prev and next read it; it is set
        // even for single-page results.
        zipcodePageLayout.setTag(info.currentPage);
        adapter.setItems(info.items);
        zipcodeListView.setSelection(0);
    }

    @Override
    public void init() {
        super.init();

        // This fragment is the one listener for the search, prev, next and five page buttons, and
        // onClick tells them apart by id.
        findZipcodeBtn.setOnClickListener(this);
        zipcodePrevBtn.setOnClickListener(this);
        zipcodeNextBtn.setOnClickListener(this);
        zipcodePageText1.setOnClickListener(this);
        zipcodePageText2.setOnClickListener(this);
        zipcodePageText3.setOnClickListener(this);
        zipcodePageText4.setOnClickListener(this);
        zipcodePageText5.setOnClickListener(this);

        // Created before any search can answer, because setZipcodeItems draws through it.
        adapter = new ZipcodeAdapter();
        zipcodeListView.setAdapter(adapter);

        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's search action consumes the event even for an empty query, but
                // unlike the button it shows no message.
                if(i == EditorInfo.IME_ACTION_SEARCH) {
                    String query = textView.getText().toString().trim();
                    if(query.length() > 0) {
                        sendZipcode(query);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getViewWithLoading(inflater, R.layout.fragment_find_zipcode, container);
        // Binding must come before init, which sets listeners on the bound views.
        ButterKnife.bind(this, v);

        init();

        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hr_modify_find_zipcode_btn:
                String query = queryEdit.getText().toString().trim();
                if(query.length() >0) {
                    sendZipcode(query);
                } else {
                    Toast.makeText(getContext(), getString(R.string.please_type_message), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.zipcode_prev_btn:
            case R.id.zipcode_next_btn: {        // 이전, 다음 버튼 클릭 시에 통신 또는 로컬에서 데이터를 가져온다.
                /* 해당 데이터가 있으면 유지, 없으면 통신을 통해 다시 가져온다. */
                if(zipcodePageLayout.getTag() != null) {
                    // Going from page 3 back to 2 shows the cached page 2 without a request, while
                    // an uncached page is fetched with the saved query. Before the first result
                    // the tag is null and these buttons do nothing.
                    int currentPage = (int) zipcodePageLayout.getTag();
                    currentPage += view.getId() == R.id.zipcode_prev_btn ? -1 : 1;
                    ZipcodeInfo info = zipcodeInfos.get(currentPage);
                    if(info == null) {
                        sendZipcode(searchKey, currentPage);
                    } else {
                        setZipcodeItems(info);
                    }
                }
                break;
            }
            case R.id.zipcode_page_text1:
            case R.id.zipcode_page_text2:
            case R.id.zipcode_page_text3:
            case R.id.zipcode_page_text4:
            case R.id.zipcode_page_text5: {
                /* 해당 데이터가 있으면 유지, 없으면 통신을 통해 다시 가져온다. */
                int currentPage = (int) view.getTag();
                // Each page button's tag is the page number set in setZipcodeItems, so a cached
                // page is redrawn locally and any other page is requested.
                ZipcodeInfo info = zipcodeInfos.get(currentPage);
                if(info == null) {
                    sendZipcode(searchKey, currentPage);
                } else {
                    setZipcodeItems(info);
                }
                break;
            }
        }
    }
}
