/*
 * Builds and shows the app's modal dialogs from custom layouts: two-button confirm prompts, a
 * one-button notice, single-choice pickers over fixed option lists, a three-option rating dialog
 * and a tap-to-close certificate image. Each public method creates its own AlertDialog, wires its
 * controls and shows it at once, so no dialog is kept between calls. Results go back either
 * through the caller's View.OnClickListener, which the confirm button invokes with a null view, or
 * through OnSelectedTypeListener, which receives the chosen option's text. The cancel buttons only
 * dismiss and never call back.
 */
package com.cyteren.moocsapp.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.view.SquareImageView;

public class AlertDialogUtils {

	/**
	 * Uses the default cancel and confirm labels. The listener must be non-null, because the
	 * confirm button calls it without a check.
	 */
	public static void show(Context context, String msg, final OnClickListener listener) {
		show(context, msg, "取消", "确定", listener);
	}

	public static void show(Context context, String msg, String cancelStr, String okStr, final OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View myView = LayoutInflater.from(context).inflate(R.layout.alertdialog_custom, null);
		builder.setView(myView);
		final AlertDialog dialog = builder.create();
		TextView messageTV = (TextView) myView.findViewById(R.id.messageTV);
		// msg is parsed as HTML, so callers can pass markup such as line-break or font tags, and a
		// literal '<' or '&' must be escaped.
		messageTV.setText(Html.fromHtml(msg));
		TextView cancelBtn = (TextView) myView.findViewById(R.id.cancelBtn);
		cancelBtn.setText(cancelStr);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView okBtn = (TextView) myView.findViewById(R.id.okBtn);
		okBtn.setText(okStr);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so a listener that opens
				// another dialog does so after this one has closed. The view argument is always
				// null, so listeners must not read it.
				dialog.dismiss();
				listener.onClick(null);
			}
		});
		dialog.show();
	}

	/**
	 * 展示alertdialog,单个按钮
	 *
	 * @param context
	 * @param msg
	 */
	public static void show(Context context, CharSequence msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Single-button layout. msg is set directly as a CharSequence rather than parsed as HTML,
		// so any spans the caller built are kept.
		View myView = LayoutInflater.from(context).inflate(R.layout.alertdialog_custom3, null);
		builder.setView(myView);
		final AlertDialog dialog = builder.create();
		TextView messageTV = (TextView) myView.findViewById(R.id.messageTV);
		messageTV.setText(msg);
		TextView okBtn = (TextView) myView.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 选择一个学历
	public static void selectDegreeType(Context context, final OnSelectedTypeListener listener) {
		selectType(context, 0, listener);
	}

	// 选择一个职业
	public static void selectJobType(Context context, final OnSelectedTypeListener listener) {
		selectType(context, 1, listener);
	}

	// 选择一个性别
	public static void selectSexType(Context context, final OnSelectedTypeListener listener) {
		selectType(context, 2, listener);
	}

	// 孩子阶段
	public static void selectChildStageType(Context context, final OnSelectedTypeListener listener) {
		selectType(context, 3, listener);
	}

	/**
	 * Receives the chosen option's display text, not its index, so callers compare the result
	 * against the literal strings in selectType or showEvaluate.
	 */
	public interface OnSelectedTypeListener {
		void selectedType(String type);
	}

	/**
	 * 选择键值
	 */
	private static void selectType(Context context, int typeFlag, final OnSelectedTypeListener listener) {
		String title = null;
		CharSequence items[] = null;
		final String degrees[] = {"博士及以上", "研究生", "本科", "大专", "中专", "高中", "初中及以下"};
		final String jobs[] = {"互联网/电子/计算机/通信", "银行/保险/会计/金融", "制造/运营/贸易/小费", "制药/医疗", "教育/培训/专业服务", "服务业", "非营利机构/政府/其它", "广告/传媒", "建筑/房地产", "能源/原材料", "物流/运输"};
		final String sexs[] = {"女", "男"};
		final String stages[] = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三"};
		switch (typeFlag) {
			case 0:
				items = degrees;
				title = "选择学历";
				break;
			case 1:
				items = jobs;
				title = "选择职业";
				break;
			case 2:
				items = sexs;
				title = "选择性别";
				break;
			case 3:
				items = stages;
				title = "孩子阶段";
				break;
		}
		// The cast holds because every array assigned to items is a String[]; the final local lets
		// the click handler read it.
		final String singleItems[] = (String[]) items;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Row 0 is pre-checked, but nothing is reported until the user taps a row. A tap dismisses
		// at once and reports singleItems[which], where which is the tapped row index; a null
		// listener is allowed here.
		builder.setTitle(title).setSingleChoiceItems(singleItems, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.selectedType(singleItems[which]);
				}
			}
		}).show();
	}

	public static void showEvaluate(Context context, final OnSelectedTypeListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The Handler is bound to the context's main looper, so the delayed dismiss runs on the UI
		// thread.
		final Handler handler = new Handler(context.getMainLooper());
		View myView = LayoutInflater.from(context).inflate(R.layout.alertdialog_evaluate, null);
		builder.setView(myView);
		final AlertDialog dialog = builder.create();
		final LinearLayout linear1 = (LinearLayout) myView.findViewById(R.id.linear1);
		final LinearLayout linear2 = (LinearLayout) myView.findViewById(R.id.linear2);
		final LinearLayout linear3 = (LinearLayout) myView.findViewById(R.id.linear3);
		final SquareImageView img1 = (SquareImageView) myView.findViewById(R.id.img1);
		final SquareImageView img2 = (SquareImageView) myView.findViewById(R.id.img2);
		final SquareImageView img3 = (SquareImageView) myView.findViewById(R.id.img3);
		final TextView text1 = (TextView) myView.findViewById(R.id.text1);
		final TextView text2 = (TextView) myView.findViewById(R.id.text2);
		final TextView text3 = (TextView) myView.findViewById(R.id.text3);
		// A single Runnable is shared by all three options, since each one only needs to close the
		// same dialog.
		final Runnable runnable = new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		};
		linear1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling all three rows first makes the choice final: a second tap during the
				// 500 ms before dismissal cannot report a second rating.
				linear1.setClickable(false);
				linear2.setClickable(false);
				linear3.setClickable(false);
				img1.setImageResource(R.mipmap.wode_zixun_pingjia_fcmanyi_select_btn);
				text1.setTextColor(0xffff8b59);
				listener.selectedType("非常满意");
				// The listener has already been told, and must be non-null; the 500 ms delay keeps
				// the highlighted icon and text visible briefly before the dialog closes.
				handler.postDelayed(runnable, 500);
			}
		});
		linear2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				linear1.setClickable(false);
				linear2.setClickable(false);
				linear3.setClickable(false);
				img2.setImageResource(R.mipmap.wode_zixun_pingjia_manyi_select_btn);
				text2.setTextColor(0xffff8b59);
				listener.selectedType("满意");
				handler.postDelayed(runnable, 500);
			}
		});
		linear3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				linear1.setClickable(false);
				linear2.setClickable(false);
				linear3.setClickable(false);
				img3.setImageResource(R.mipmap.wode_zixun_pingjia_bumanyi_select_btn);
				text3.setTextColor(0xffff8b59);
				listener.selectedType("不满意");
				handler.postDelayed(runnable, 500);
			}
		});
		dialog.show();
	}

	/**
	 * 显示考试结果证书图片
	 *
	 * @param context
	 * @param type
	 */
	public static void showImage(Context context, int type) {
		ImageView imageView = new ImageView(context);
		// type 1 selects one certificate image; any other value, including 0 or a negative number,
		// selects the other.
		if (type == 1) {
			imageView.setImageResource(R.mipmap.kecheng_kaoshi_youxiujiazhang_pic);
		} else {
			imageView.setImageResource(R.mipmap.kecheng_kaoshi_hegejiazhang_pic);
		}
		imageView.setScaleType(ScaleType.FIT_XY);
		int width = AppUtils.getScreenWidth(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog = builder.create();
		// show() runs before setContentView because AlertDialog installs its own content when
		// first created, which would replace an image set earlier.
		dialog.show();
		dialog.setContentView(imageView);
		imageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				// Returning false leaves the touch unconsumed; any touch, even the initial down
				// event, dismisses the dialog.
				return false;
			}
		});
		// The window is 70% of the screen width, and its height keeps a 728:671 proportion to that
		// width. Example: a width of 1000 gives 700 wide and (int)(700 / 671 * 728) = 759 high.
		dialog.getWindow().setLayout((int) (width * 0.7), (int) (width * 0.7 / 671 * 728));
	}

	/**
	 * Shows up to four message lines. Each null message hides its row with GONE so it takes no
	 * space, while an empty string still leaves an empty row. Messages are set as plain text,
	 * unlike the HTML-parsing two-button variant. Confirm dismisses and then calls the listener
	 * with a null view.
	 */
	public static void show(Context context, String msg1, String msg2, String msg3,
							String msg4, String cancelStr, String okStr, OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View myView = LayoutInflater.from(context).inflate(R.layout.alertdialog_custom2, null);
		builder.setView(myView);
		AlertDialog dialog = builder.create();

		TextView text1 = (TextView) myView.findViewById(R.id.text1);
		TextView text2 = (TextView) myView.findViewById(R.id.text2);
		TextView text3 = (TextView) myView.findViewById(R.id.text3);
		TextView text4 = (TextView) myView.findViewById(R.id.text4);
		if (msg1 == null) {
			text1.setVisibility(View.GONE);
		} else {
			text1.setText(msg1);
		}
		if (msg2 == null) {
			text2.setVisibility(View.GONE);
		} else {
			text2.setText(msg2);
		}
		if (msg3 == null) {
			text3.setVisibility(View.GONE);
		} else {
			text3.setText(msg3);
		}
		if (msg4 == null) {
			text4.setVisibility(View.GONE);
		} else {
			text4.setText(msg4);
		}

		TextView cancelBtn = (TextView) myView.findViewById(R.id.cancelBtn);
		cancelBtn.setText(cancelStr);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView okBtn = (TextView) myView.findViewById(R.id.okBtn);
		okBtn.setText(okStr);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(null);
			}
		});
		dialog.show();
	}


}
