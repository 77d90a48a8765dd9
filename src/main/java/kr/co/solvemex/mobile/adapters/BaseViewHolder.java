/*
 * Base RecyclerView holder that binds its annotated views with ButterKnife on creation; subclasses
 * fill those views in bind.
 */
package kr.co.solvemex.mobile.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

	protected BaseViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	public abstract void bind(T dataItem);
}
