/*
 * Base for RecyclerView view holders: the constructor binds the subclass's ButterKnife-annotated
 * views to itemView, and each subclass fills them for one item in bind.
 */
package kr.co.solvemex.mobile.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

	protected BaseViewHolder(View itemView) {
		super(itemView);
		
		ButterKnife.bind(this, itemView);
	}
	
	public abstract void bind(T item);

}
