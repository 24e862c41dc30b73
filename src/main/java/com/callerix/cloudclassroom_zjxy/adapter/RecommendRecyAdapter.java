/*
 * Builds each row from one item_teacher TextView. The view is styled at creation by view type, so
 * RecyclerView recycles headers and cells separately, and the header or name text is bound by
 * position. Each holder gets one click listener that reads the holder's current adapter position.
 * That keeps the reported position correct after inserts or removals.
 */
package com.callerix.cloudclassroom_zjxy.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom_zjxy.R;
import com.callerix.cloudclassroom_zjxy.bean.Teacher;

import java.util.List;

/**
 * 首页名师推荐: the teacher list holds groups of one header row followed by countsize teachers.
 * Rows at positions that are multiples of (countsize + 1) are full-width headers (type 0) showing
 * the teacher_type; all other rows are grid cells (type 1) showing the teacher_name. spanCount is
 * used by the caller's GridLayoutManager only.
 */
public class RecommendRecyAdapter extends RecyclerView.Adapter<RecommendRecyAdapter.TeacherHolder> {

	private static final int TYPE_LINEAR = 0;
	private static final int TYPE_GRID = 1;

	private int countsize;
	private List<Teacher> list;
	private OnItemClickListenerx mOnItemClickListener;

	public interface OnItemClickListenerx {
		void onItemClick(View view, int position);
	}

	/**
	 * spanCount is not kept here.
	 */
	public RecommendRecyAdapter(int spanCount, int countsize, List<Teacher> list) {
		this.countsize = countsize;
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListenerx listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		// With countsize 4, positions 0, 5 and 10 are headers and 1 to 4 and 6 to 9 are cells.
		// countsize must be at least 0, because -1 makes the divisor zero.
		return position % (countsize + 1) == 0 ? TYPE_LINEAR : TYPE_GRID;
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public TeacherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The cast requires item_teacher's root to be a TextView.
		TextView textView = (TextView) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_teacher, parent, false);
		if (viewType == TYPE_LINEAR) {
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			// Styling is set only at creation, which works because a holder never changes its view
			// type.
			textView.setBackgroundResource(R.color.gray1);
		} else {
			textView.setGravity(Gravity.CENTER);
			textView.setTypeface(Typeface.DEFAULT);
		}
		final TeacherHolder holder = new TeacherHolder(textView);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				// NO_POSITION shows up while the item is being removed; a click then is ignored.
				if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(TeacherHolder holder, int position) {
		Teacher teacher = list.get(position);
		if (getItemViewType(position) == TYPE_LINEAR) {
			holder.tv_name.setText(teacher.getTeacher_type());
		} else {
			holder.tv_name.setText(teacher.getTeacher_name());
		}
	}

	static class TeacherHolder extends RecyclerView.ViewHolder {
		TextView tv_name;

		TeacherHolder(TextView itemView) {
			super(itemView);
			tv_name = itemView;
		}
	}
}
