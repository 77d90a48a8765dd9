/*
 * Drives the selection logic of the approval write screen: it requests the categories and forms
 * from the server, then keeps the category, form and approval-line node choices consistent.
 * Choosing a category refills the form adapter, and that adapter's data-set observer resets the
 * form spinner and the document. Choosing a form clears the document, asking first unless the
 * previous form position was 0. Whenever both a node and a form number are set,
 * GetApprovalLineTask is started. The fields mFormBeforePos and mCategoryBeforePos let a cancelled
 * dialog restore the old selection, and mClickCancel tells the observer to skip its reset.
 */
package kr.co.solvemex.mobile.fragments.ea;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.CustomGenericAdapter;
import kr.co.solvemex.mobile.models.ApprovalWriteForm;
import kr.co.solvemex.mobile.models.ApprovalWriteForm.Category;
import kr.co.solvemex.mobile.models.ApprovalWriteForm.Form;
import kr.co.solvemex.mobile.models.ApprovalWriteForm.Node;
import kr.co.solvemex.mobile.networks.MyVolley;
import kr.co.solvemex.mobile.networks.requests.BaseRequest;
import kr.co.solvemex.mobile.networks.requests.EAWriteFormRequest;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONObject;

public class EAWriteFragment extends BaseEAWriteFragment {

	private void setOnSpinnerListener() {
		mKindNodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CustomGenericAdapter<Node> kindNodeAdapter = (CustomGenericAdapter<Node>) parent.getAdapter();
				// A value of -1 means nothing is chosen. The line task starts only when both
				// numbers are set, so node 5 with form -1 starts nothing.
				mNodeNum = kindNodeAdapter.getItem(position).iId;
				if (mNodeNum != -1 && mFormNum != -1) {
					new GetApprovalLineTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mKindFormSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
		
			@Override
			public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
				if(getBaseActivity().getCurrentFocus() != null) {
					Util.hideSoftKeyboard(getContext(), getBaseActivity().getCurrentFocus());
				}
				
				final CustomGenericAdapter<Form> formAdapter = (CustomGenericAdapter<Form>) parent.getAdapter();
				// mFormNum is stored before the early return below, so it always tracks the
				// visible form even when no dialog follows.
				mFormNum = formAdapter.getItem(position).lNum;
				LogUtil.Logi("LIMQW", "form item selected : " + position + ", formNum : " + mFormNum);
				setListenersToActivity();
				// Restoring the old position from a cancel handler calls
				// setSelection(mFormBeforePos), which comes back here with the same position.
				// Returning early stops that from opening a second dialog.
				if (mFormBeforePos == position) {
					return;
				}
				
				// 양식선택과 동시에 제목, 내용 초기화.
				if (mFormNum == -1) {
					// 선택안함
					AlertDialog dialog = new AlertDialog.Builder(getContext())
							.setTitle(getString(R.string.ea_dialog_doc_init_title))
							.setMessage(getString(R.string.ea_dialog_doc_init_msg))
							.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Accepting the unselected entry hides the approval line,
									// clears the document, puts both security and preserve
									// spinners back at index 0, and records this position as
									// accepted.
									mLineWrapper.setVisibility(View.GONE);
									initDocForm();
									mKindSecuritySpinner.setSelection(0);
									mKindPreserveSpinner.setSelection(0);
									mFormBeforePos = position;
								}
							}).setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mKindFormSpinner.setSelection(mFormBeforePos);
										}
									}).setCancelable(false).create();
					dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
					getBaseActivity().addDialog(dialog, true);
				} else {
					// With no node chosen, the form number is only stored. The node listener
					// starts the line task once a node is picked.
					if (mNodeNum != -1) {
						Form selectedForm = (Form) parent.getAdapter().getItem(position);
						// Forms flagged bIsUseDb are refused with a toast, and the spinner snaps
						// back to the last accepted position.
						if (selectedForm.bIsUseDb) {
							Toast.makeText(getContext(), getString(R.string.ea_cant_use_db_form_msg), Toast.LENGTH_SHORT).show();
							mKindFormSpinner.setSelection(mFormBeforePos);
						} else {
							if (mFormBeforePos == 0) {
								/*
								 * 미선택 상태에서 선택으로 넘어갈 때는 확인 창 없이 제목, 내용을 초기화한다.
								 */
								initDocForm();
								new GetApprovalLineTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								AlertDialog dialog = new AlertDialog.Builder(getContext())
										.setTitle(getString(R.string.ea_dialog_doc_change_title))
										.setMessage(getString(R.string.ea_dialog_doc_change_msg))
										.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												initDocForm();
		
												new GetApprovalLineTask()
														.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											}
										}).setNegativeButton(getString(R.string.cancel),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														mKindFormSpinner.setSelection(mFormBeforePos);
													}
												})
										.setCancelable(false).create();
								dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
								getBaseActivity().addDialog(dialog, true);
							}
						}
					}
				}
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mKindCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
				if(getBaseActivity().getCurrentFocus() != null) {
					Util.hideSoftKeyboard(getContext(), getBaseActivity().getCurrentFocus());
				}
				
				final CustomGenericAdapter<Category> categoryAdapter = (CustomGenericAdapter<Category>) parent.getAdapter();
				
				// Reselecting the recorded category only refills the form list, with no dialog.
				// This happens, for example, on the first selection after loading, or when a
				// cancel restores the old category.
				if(mCategoryBeforePos == position){
					mFormAdapter.setItems(categoryAdapter.getItem(position).formList);
				} else {	
					AlertDialog dialog = new AlertDialog.Builder(getContext())
						.setTitle(getString(R.string.ea_dialog_doc_init_title))
						.setMessage(getString(R.string.ea_dialog_doc_init_msg))
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clearing the flag lets the form adapter observer reset the form
								// spinner and the document for the new list.
								mClickCancel = false;
								mCategoryBeforePos = position;
								mFormAdapter.setItems(categoryAdapter.getItem(position).formList);
								mKindSecuritySpinner.setSelection(0);
								mKindPreserveSpinner.setSelection(0);
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mKindCategorySpinner.setSelection(mCategoryBeforePos);
									// The flag stays set until a category change is accepted.
									// Until then, refills of the form list leave the chosen form
									// and document untouched.
									mClickCancel = true;
								}
							}).setCancelable(false).create();
					dialog.setOnDismissListener(getBaseActivity().getDialogDismissListener());
					getBaseActivity().addDialog(dialog, true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Any change to the form list, unless it follows a cancelled category change, drops back
		// to form position 0. It also clears the document and hides the approval line, so a form
		// from the old list never stays selected.
		mFormAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (mClickCancel) {
					return;
				}

				mKindFormSpinner.setSelection(0);
				initDocForm();
				mFormBeforePos = 0;
				mLineWrapper.setVisibility(View.GONE);
			}

		});
	}

	@Override
	public void init() {
		super.init();
		// Listeners and the observer are attached before the form request is sent, so selections
		// caused by the loaded data pass through them.
		setOnSpinnerListener();
		new GetApprovalWriteDocFormTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Fetches the write form data, which is handed to setOnDocumentForm. Every outcome hides the
	 * loading screen.
	 */
	class GetApprovalWriteDocFormTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// doInBackground only builds and queues the request. Volley calls these listeners
			// later on the main thread, so the task returns null at once.
			Response.Listener<ApprovalWriteForm> listener = new Response.Listener<ApprovalWriteForm>() {
				@Override
				public void onResponse(ApprovalWriteForm response) {
					setOnDocumentForm(response);
					// The loading screen is hidden once the response arrives.
					hideLoadingScreen();
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(getBaseActivity(), getString(R.string.network_is_not_smooth), Toast.LENGTH_LONG).show();
					hideLoadingScreen();
				}
			};
			
			BaseRequest.SolvemexErrorListener solvemexErrorListener = new BaseRequest.SolvemexErrorListener() {
				@Override
				public void onSolvemexError(String code, String message) {
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					// Server code A002 closes the hosting activity after its message is shown.
					// Other codes only show the message.
					if (code.equals("A002")) {
						getActivity().finish();
					}
					hideLoadingScreen();
				}
			};

			Request<JSONObject> request = new EAWriteFormRequest(getBaseActivity(), listener, errorListener, solvemexErrorListener);
			// Tagging with the fragment lets the queue cancel this fragment's requests by tag.
			request.setTag(EAWriteFragment.this);
			MyVolley.getRequestQueue().add(request);

			return null;
		}

	}
}
