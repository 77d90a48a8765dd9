/*
 * Turns the text of a recipient field into chips. The field holds comma-separated RFC 822 tokens,
 * which are parsed and filtered, and each kept token is redrawn as an ImageSpan holding a bitmap
 * of an inflated chip view. setChips does this work. It runs when a separator is typed, when a
 * suggestion is clicked, when focus is lost, and around each appendMailAddress insertion. A
 * preference read in init chooses between plain validated mail addresses and an office mode that
 * resolves entries against organization contacts in the local database. getChips and makeSummary
 * read the same tokens back, and showDropDown caps the suggestion list at three rows.
 */
package kr.co.solvemex.mobile.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MailWriteActivity;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.Util;

public class ChipsMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView implements AdapterView.OnItemClickListener {
    /**
     * Optional hook set through setOnAdditionalTextChangeListener; the watcher below invokes only
     * additionalBeforeTextChanged.
     */
    public interface AdditionalTextChangeListener {
        public void additionalBeforeTextChanged();
        public void additionalOnTextChanged();
        public void additionalAfterTextChanged();
    }
    /**
     * Read only in init, so a later preference change affects only views created afterwards; it
     * decides which tokens setChips accepts.
     */
    private boolean isOfficeMail;
    private Context mContext;

        /**
         * Installed as the completion tokenizer, so a chosen suggestion replaces only the token
         * under the cursor.
         */
        private final Rfc822Tokenizer mTokenizer = new Rfc822Tokenizer();
        private AdditionalTextChangeListener mAdditionalTextChangeListener;

    /**
     * Pixel sizes set in init: one suggestion row, and a cap of three rows.
     */
    private int mMaxDropdownHeight;
    private int mDropdownRowHeight;

    public ChipsMultiAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public ChipsMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChipsMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Scans the whole array and reports true if any existing token has exactly the same address
     * string; the comparison is case-sensitive.
     */
    private Boolean isDuplicatedToken(Rfc822Token token, Rfc822Token[] existTokenCumulator){
        Boolean isDuplicated = false;
        for (Rfc822Token t : existTokenCumulator) {
            if (token.getAddress().equals(t.getAddress())) {
                isDuplicated = true;
            }
        }
        return isDuplicated;
    }

    /**
     * 선택된 메일 주소를 설정
     */
    public void appendMailAddress(String addressPart) {
        Boolean isDuplicat = false;

        // Existing tokens are captured once, before anything is appended, so each incoming token
        // is compared with the field as it stood at call time.
        Rfc822Token[] existTokenCumulator = Rfc822Tokenizer.tokenize(getText());
        for (Rfc822Token t : Rfc822Tokenizer.tokenize(addressPart)) {

            if (isDuplicatedToken(t, existTokenCumulator)) {
                isDuplicat = true;
            } else {
                // Chipping first turns any half-typed text into chips, or drops it, so the new
                // token follows a clean comma-terminated list.
                setChips();
                if (this.getText().toString() != null && this.getText().toString().length() > 0) {
                    // When text exists, the trailing ", " left by setChips separates the new
                    // token; the second setChips then renders it as a chip.
                    this.append(t.toString());
                } else {
                    this.setText(t.toString());
                }
                setChips();
            }
        }
        // One toast covers any number of skipped duplicates.
        if (isDuplicat) {
            Toast.makeText(mContext, mContext.getString(R.string.duplicated_address), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 유효한 주소수를 체크 return valid mail count
     */
    public int getChips() {

        // 데이타 없으면 종료
        if (this.getText().length() == 0) return 0;

        //콤마로 분리되어 있는 emails...
        Rfc822Token[] tTokens = Rfc822Tokenizer.tokenize(this.getText());

        int chipSize = 0;
        for (Rfc822Token t : tTokens) {
            if (Util.validateEmail(t.getAddress())) {
                chipSize++;
            }
        }

        return chipSize;
    }

    public void init(Context pContext) {

        this.mContext = pContext;
        SharedPreferences officePrefs = mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        isOfficeMail = officePrefs.getBoolean("pref_use_office_mail", false);
        this.setTokenizer(mTokenizer);

        this.setOnItemClickListener(this);
        this.addTextChangedListener(textWatcher);
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if( !hasFocus ) {
                    setChips();
                }
            }
        });

        // Suggestions appear after a single typed character.
        this.setThreshold(1);

        mDropdownRowHeight = getContext().getResources().getDimensionPixelSize(R.dimen.quick_search_item_height);
        // The dropdown cap is three rows; showDropDown adds background padding to it.
        mMaxDropdownHeight = mDropdownRowHeight * 3;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence pS, int pStart, int pCount, int pAfter) {
            if (mAdditionalTextChangeListener != null) {
                mAdditionalTextChangeListener.additionalBeforeTextChanged();
            }

        }

        @Override
        public void onTextChanged(CharSequence pS, int pStart, int pBefore, int pCount) {

            if (pCount >= 1 ) {
                char ch = pS.charAt(pStart);

                if (ch == ',' || ch == ';' || ch == ' ' || ch == '\n') {
                    setChips();
                }
            }

        }

        // Every edit marks the compose screen as modified, including the setText calls inside
        // setChips; the cast expects this view's context to be a MailWriteActivity.
        @Override
        public void afterTextChanged(Editable pS) {
            ((MailWriteActivity) mContext).changeContentsTextModifiedFlag();
        }
    };

    /**
     * 아이템이 선택되었을때 여기로 들어오네....
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The completion inserts plain token text without a span, so the list is chipped again
        // after each pick.
        setChips();
    }

    /**
     * main Chips Method
     */
    public void setChips(){

        //데이타 없으면 종료
        if (this.getText().length() == 0) return;

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // Newlines are removed first so a token cannot span lines; this setText also passes
        // through the text watcher.
        if (getText().toString().indexOf('\n') > -1) {
            String tokenisedString = getText().toString().replace("\n", "");
            setText(tokenisedString);
        }

        //콤마로 분리되어 있는 emails...
        Rfc822Token[] tTokens = Rfc822Tokenizer.tokenize(this.getText());

        // Every token is rebuilt from scratch. A token skipped with continue never reaches the
        // builder, so it disappears from the field when the text is replaced at the end.
        for(Rfc822Token t : tTokens) {

            //오피스 메일일경우
            if (isOfficeMail) {
                if (t.getAddress() != null && t.getAddress().length() > 0) {
                    // In office mode an entry that already validates as a full mail address is
                    // rejected with a toast and dropped.
                    if (Util.validateEmail(t.getAddress())) {
                        //mail 정보에 @가 있어서는 안되는경우
                        Toast.makeText(mContext, R.string.check_receiver_office_mail, Toast.LENGTH_SHORT).show();
                        continue;
                    } else {
                        // look up the organization contact by name, then by mail
                        DBHelper dbHelper = OpenHelperManager.getHelper(mContext, DBHelper.class);
                        try {
                            Dao<Contact, ?> contactDao = dbHelper.getDao(Contact.class);
                            QueryBuilder<Contact, ?> queryBuilder = contactDao.queryBuilder();
                            // Looks for an exact name match among organization contacts, then
                            // falls back to the mail column when nothing is found.
                            List<Contact> orgData = queryBuilder.where()
                                    .eq("contactType", "contact_type_org")
                                    .and()
                                    .eq("name", String.format("%s", t.getAddress()))
                                    .query();

                            if (orgData.size() < 1){
                                orgData = queryBuilder.where()
                                        .eq("contactType", "contact_type_org")
                                        .and()
                                        .eq("mail", String.format("%s", t.getAddress()))
                                        .query();
                            }

                            // Exactly one match is required; the token then takes the contact's
                            // name and address, so the chip shows the name. Zero matches or
                            // several matches drop the token.
                            if (orgData.size() == 1) {
                                Contact contact = orgData.get(0);
                                t.setName(contact.name);
                                t.setAddress(contact.mailAddress);

                            } else {
                                continue;
                            }

                        } catch (java.sql.SQLException e) {
                            e.printStackTrace();
                        } finally {
                            // Each lookup gets its own helper and releases it here, whether or not
                            // the query threw.
                            OpenHelperManager.releaseHelper();
                        }
                    }
                }
            //일반 메일일 경우 !
            } else if (!Util.validateEmail(t.getAddress())) {
                // In plain mode only tokens whose address validates are kept.
                continue;
            }

            LayoutInflater lf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // calling getParent to get right LayoutParams
            final TextView textView = (TextView) lf.inflate(R.layout.view_chip_item, (ViewGroup) getParent(), false);

            // The chip label is the token's name when it has one, otherwise its address.
            if (t.getName() == null || t.getName().length() == 0) {
                textView.setText(t.getAddress());
            } else {
                textView.setText(t.getName());
            }

            // this code block used to make bitmap;
            textView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
            // The chip is laid out at its measured size, with its width capped at this field's
            // width, before it is drawn.
            textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(textView.getMeasuredWidth(), textView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.translate(-textView.getScrollX(), -textView.getScrollY());
            textView.draw(c);
            textView.setDrawingCacheEnabled(true);
            Bitmap cacheBmp = textView.getDrawingCache();
            // The drawing cache is copied into a mutable bitmap so the image stays valid after
            // destroyDrawingCache frees the cache.
            Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
            textView.destroyDrawingCache();

            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), viewBmp);
            // Without bounds the ImageSpan would draw nothing; intrinsic size keeps the bitmap at
            // its measured pixels.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());

            // for adding chip;
            String sp = t.toString() + ",";
            ssb.append(sp);
            // The span covers the token text and its comma. For example, a 9-character token gives
            // a 10-character sp, so the span runs from length-10 to length. The space appended
            // next stays outside the span as the gap before further typing.
            ssb.setSpan(new ImageSpan(bitmapDrawable), ssb.length() - sp.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(' ');
        }
        setText(ssb);
        // Replacing the text resets the cursor, so it is moved to the end and new input follows
        // the last chip.
        setSelection(getText().length());
    }

    public String makeSummary() {

        String title = "";

        Rfc822Token[] recipients = Rfc822Tokenizer.tokenize(this.getText());
        if (recipients.length > 0) {

            if (recipients[0].getName() == null || recipients[0].getName().length() == 0) {
                title = recipients[0].getAddress();
            } else {
                title = recipients[0].getName();
            }

            // With three recipients the title is the first recipient's name (or address) formatted
            // with the count 2. A single recipient shows only itself, and an empty field returns
            // "".
            if (recipients.length != 1) {
                title = this.mContext.getString(R.string.address_summary, title, (recipients.length - 1));
            }
        }

        return title;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    public void setOnAdditionalTextChangeListener(AdditionalTextChangeListener listener) {
        mAdditionalTextChangeListener = listener;
    }

    @Override
    public void showDropDown() {
        final Rect visibleFrame = new Rect();
        final int[] location = new int[2];
        final Rect padding = new Rect();
        // Background padding is added to both limits so the rows themselves keep their intended
        // height.
        getDropDownBackground().getPadding(padding);

        getWindowVisibleDisplayFrame(visibleFrame);

        getLocationInWindow(location);

        int maxHeight = mMaxDropdownHeight + padding.top + padding.bottom;

        // Space from the bottom edge of this view to the bottom of the visible window frame.
        final int availableHeight = visibleFrame.bottom - (location[1] + getHeight());

        int adapterHeight;

        if (this.getAdapter() != null) {
            // The height needed to show every suggestion row.
            adapterHeight = mDropdownRowHeight * getAdapter().getCount() + padding.top + padding.bottom;
        } else {
            adapterHeight = maxHeight;
        }

        // The smallest limit wins. With 48px rows, 8px padding top and bottom, 5 items and 400px
        // free, the cap is 160 and the adapter needs 256, so h is 160; with 1 item h is 64.
        final int h = Math.min(Math.min(maxHeight, availableHeight), adapterHeight);

        int width = getWidth() + Util.dpToPx(40);
        // The dropdown is widened by 40dp only for the receiver field of the compose screen.
        if (this.getId() == R.id.mail_write_receiver) {
            this.setDropDownWidth(width);
        }

        this.setDropDownHeight(h);

        super.showDropDown();
    }

}
