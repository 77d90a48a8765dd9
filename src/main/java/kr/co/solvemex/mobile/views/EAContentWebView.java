package kr.co.solvemex.mobile.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EAContentWebView extends WebView {

    private Context mContext; // 클래스 전체에 사용할 Context

    static final int NONE = 0; // 터치 모드 설정을 위한 기본 값(none)
    static final int DRAG = 1; // 터치 모드 설정을 위한 드래그 값(drag)
    static final int ZOOM = 2; // 터치 모드 설정을 위한 핀치 줌 값(zoom)
    int mode = NONE; // 초기 터치 모드는 '터치된 화면 없음'

    int posX1 = 0, posX2 = 0, posY1 = 0, posY2 = 0;
    double oldDist = 1f, newDist = 1f;

    private boolean collisionEdge = false;

    public EAContentWebView(Context context) { // 단순한 컨스트럭터
        super(context);
        mContext = context;
        init();
    }

    public EAContentWebView(Context context, AttributeSet attrs) { // 단순한 컨스트럭터
        super(context, attrs);
        mContext = context;
        init();
    }

    public EAContentWebView(Context context, AttributeSet attrs, int defStyleAttr) { // 단순한 컨스트럭터
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Needs at least two pointers. Example: (0,0) and (30,40) give 50.
     */
    private double spacing(MotionEvent event) { // 두개의 손가락 사이의 거리를 구함
        float x = event.getX(0) - event.getX(1); // 상대적인 x 변위(변화 값)
        float y = event.getY(0) - event.getY(1); // 상대적인 y 변위(변화 값)
        return Math.sqrt(x * x + y * y); // 피타고라스 정리를 적용한 유클리디안 거리값 반환
    }

    public void decreaseTopPadding() {
        // Moves the top padding by a fixed 100 pixels.
        setPadding(getPaddingLeft(), getPaddingTop()-100, getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    public void increaseTopPadding() {
        setPadding(getPaddingLeft(), getPaddingTop()+100, getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    public void init() {
        // Skipped in the layout editor so the preview does not run WebView setup.
        if (!isInEditMode()) {

            setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A link that no installed app handles is ignored.
                    }
                    return true;
                }
            });

            // text zoom 설정
            if (getResources() != null) {
                // Example: fontScale 1.5 gives 150, which is capped to 130 below. A scale of 1.3
                // or less is used as is.
                int fontscale = (int) (getResources().getConfiguration().fontScale * 100);
                getSettings().setTextZoom(fontscale);
                // 텍스트 비율은 최대 130%로 제한
                if (fontscale > 130) {
                    getSettings().setTextZoom(130);
                }
            }

            // 웹뷰를 열자마자 가운데 맞춤
            getSettings().setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4 이상에서만 설정
                getSettings().setUseWideViewPort(true);
                // 레이아웃 이후에 한번 더 설정
                post(new Runnable() {
                    @Override
                    public void run() {
                        getSettings().setLoadWithOverviewMode(true);
                        getSettings().setUseWideViewPort(true);
                    }
                });
            }
            // 줌 컨트럴이 있게 함
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
            // javascript 활성화
            getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) { // 수직 스크롤 여부 판단
        return true;
    }

    public void ensureHeaderHeight() {
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // data must not be null. The search is case-sensitive and exact, so "<HEAD>" or "<head
        // lang=...>" does not match and the content gets wrapped.
        StringBuilder sb = new StringBuilder(data);
        int headTagIndex = sb.indexOf("<head>");
        // Example: with "<head>" at offset 10, the insertion point is 16, just after the tag.
        int index = headTagIndex + "<head>".length();
        if (headTagIndex < 0) {
            // 감싼 뒤 "<html>" 바로 다음 위치에 삽입
            index = "<html>".length();
            sb.insert(0, "<html><head></head><body>");
            sb.append("</body></html>");
        }
        sb.insert(index,
                "<meta name=\"viewport\" content=\"width=device-width\" />" +
                        " <style>html,body{pading: 0;margin: 0;} </style>");
        super.loadDataWithBaseURL(baseUrl, sb.toString(), mimeType, encoding, historyUrl);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Remembered for ACTION_MOVE. A horizontal drag already at the edge does not block the
        // parent.
        collisionEdge = clampedX;
        // 가로 스크롤이 끝났고 핀치 줌의 경우가 아니라면 부모 스크롤 허락
        if (clampedX && mode != ZOOM && mParentScrollView != null) {
            mParentScrollView.requestDisallowInterceptTouchEvent(false);
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ensureHeaderHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParentScrollView != null) {
            // 핀치 줌 처리(터치 이벤트 처리)
            switch (event.getActionMasked()) { // int 이벤트형 변수에 따라 분기
                case MotionEvent.ACTION_DOWN: // 시작 터치
                    posX1 = (int) event.getX();
                    posY1 = (int) event.getY();
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: // 두개 이상의 좌표 이벤트 발생
                    mode = ZOOM;
                    // 부모 스크롤 제어 X(하위 뷰들만 터치 처리)
                    mParentScrollView.requestDisallowInterceptTouchEvent(true);
                    oldDist = spacing(event);
                    newDist = spacing(event);
                    break;
                case MotionEvent.ACTION_MOVE: // 터치가 움직일 경우
                    // Only a DRAG that started with ACTION_DOWN is classified. After
                    // ACTION_POINTER_UP the mode stays NONE until the next ACTION_DOWN.
                    if (mode != ZOOM) {
                        if (mode == DRAG) {
                            posX2 = (int) event.getX();
                            posY2 = (int) event.getY();
                            // Both offsets are measured from the ACTION_DOWN point, not from the
                            // previous move. A tie counts as vertical.
                            if (Math.abs(posX2 - posX1) > Math.abs(posY2 - posY1)) {
                                // 콜라이딩 안되면 현재 뷰가 스크롤 처리
                                if (!collisionEdge) {
                                    // 부모 스크롤 제어 X(하위 뷰들만 터치 처리)
                                    mParentScrollView.requestDisallowInterceptTouchEvent(true);
                                }
                            } else {
                                // 세로 스크롤일때는 부모 스크롤 처리
                                mParentScrollView.requestDisallowInterceptTouchEvent(false);
                                // Returning false keeps this move from the WebView, so only the
                                // parent scrolls vertically.
                                return false;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL: // 터치가 취소된 경우
                case MotionEvent.ACTION_UP: // 터치의 끝(화면에서 손을 뗐을 경우)
                case MotionEvent.ACTION_POINTER_UP: // 손가락이 두개 이하로 줄었을 경우
                    mode = NONE;
                    // 부모 스크롤 처리
                    mParentScrollView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * When this is null, onTouchEvent skips all mode tracking and defers to WebView.
     */
    PinchZoomScrollView mParentScrollView;

    public void setParentScrollView(PinchZoomScrollView mParentScrollView) {
        this.mParentScrollView = mParentScrollView;
    }
}
