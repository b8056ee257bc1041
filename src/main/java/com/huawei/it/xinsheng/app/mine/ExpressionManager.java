/*
 * Maps face codes of the form "[face:N]" to drawable resources through two parallel arrays.
 * getExpressionList pairs each code with its picture as an Expression, and initGridViewData cuts
 * such a list into pages for a columns-by-rows picker grid. handleFaceSpanable works the other
 * way, drawing each known code found in a text as its picture. All state is static and is read
 * without locking.
 */
package com.huawei.it.xinsheng.app.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.huawei.it.xinsheng.lib.publics.widget.face.Expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理
 */
public class ExpressionManager {
	
	public static int columns=6;
	public static int rows =3;
	/**
	 * One cell of the columns×rows grid is kept for the delete key, so 6×3 gives 17 faces per
	 * page. The value is computed once when the class loads, so later changes to columns or rows
	 * don't change it.
	 */
	public static int pageExpressionCount = columns*rows-1;

	/**
	 * Parallel to EMO_SYMBOLS: entry i here is the picture for code i there, and both hold 80
	 * entries. getExpressionList and handleFaceSpanable rely on the two arrays keeping the same
	 * length and order.
	 */
	public static final Integer[] EMO_IMAGES = {
			R.drawable.i_1,R.drawable.i_2,R.drawable.i_3,
			R.drawable.i_4,R.drawable.i_5,R.drawable.i_6, 
			R.drawable.i_7,R.drawable.i_8,R.drawable.i_9,
			R.drawable.i_10,R.drawable.i_11,R.drawable.i_12,
			R.drawable.i_13,R.drawable.i_14,R.drawable.i_15, 
			R.drawable.i_16,R.drawable.i_17,R.drawable.i_18,
			R.drawable.i_19,R.drawable.i_20,R.drawable.i_21,
			R.drawable.i_22,R.drawable.i_23,R.drawable.i_24,
			R.drawable.i_25,R.drawable.i_26,R.drawable.i_27,
			R.drawable.i_28,R.drawable.i_29,R.drawable.i_30,
			R.drawable.i_31,R.drawable.i_32,R.drawable.i_33, 
			R.drawable.i_34,R.drawable.i_35,R.drawable.i_36,
			R.drawable.i_37,R.drawable.i_38,R.drawable.i_39,
			R.drawable.i_40,R.drawable.i_41,R.drawable.i_42,
			R.drawable.i_43,R.drawable.i_44,R.drawable.i_45,
			R.drawable.i_46,R.drawable.i_47,R.drawable.i_48,
			R.drawable.i_49,R.drawable.i_50,R.drawable.i_51,
			R.drawable.i_52,R.drawable.i_53,R.drawable.i_54,
			R.drawable.i_55,R.drawable.i_56,R.drawable.i_57,
			R.drawable.i_58,R.drawable.i_59,R.drawable.i_60,
			R.drawable.i_61,R.drawable.i_62,R.drawable.i_63,
			R.drawable.i_64,R.drawable.i_65,R.drawable.i_66,
			R.drawable.i_67,R.drawable.i_68,R.drawable.i_69,
			R.drawable.i_70,R.drawable.i_71,R.drawable.i_72,
			R.drawable.i_73,R.drawable.i_74,R.drawable.i_75,
			R.drawable.i_76,R.drawable.i_77,R.drawable.i_78,
			R.drawable.i_79,R.drawable.i_80};
	
	
	public static final String[] EMO_SYMBOLS = { "[face:1]", "[face:2]",
			"[face:3]", "[face:4]", "[face:5]", "[face:6]", "[face:7]",
			"[face:8]", "[face:9]", "[face:10]", "[face:11]", "[face:12]",
			"[face:13]", "[face:14]", "[face:15]", "[face:16]", "[face:17]",
			"[face:18]", "[face:19]", "[face:20]", "[face:21]", "[face:22]",
			"[face:23]", "[face:24]", "[face:25]", "[face:26]", "[face:27]",
			"[face:28]", "[face:29]", "[face:30]", "[face:31]", "[face:32]",
			"[face:33]", "[face:34]", "[face:35]", "[face:36]", "[face:37]",
			"[face:38]", "[face:39]", "[face:40]", "[face:41]", "[face:42]",
			"[face:43]", "[face:44]", "[face:45]", "[face:46]", "[face:47]",
			"[face:48]", "[face:49]", "[face:50]", "[face:51]", "[face:52]",
			"[face:53]", "[face:54]", "[face:55]", "[face:56]", "[face:57]",
			"[face:58]", "[face:59]", "[face:60]", "[face:61]", "[face:62]",
			"[face:63]", "[face:64]", "[face:65]", "[face:66]", "[face:67]",
			"[face:68]", "[face:69]", "[face:70]", "[face:71]", "[face:72]",
			"[face:73]", "[face:74]", "[face:75]","[face:76]", "[face:77]", 
			"[face:78]","[face:79]", "[face:80]" };

	/** The same list whatever the flag: this module has one set of faces. */
	public static ArrayList<Expression> getExpressionList(boolean flag) {
		return getExpressionList();
	}

	/** The text with each face code shown as its picture. */
	public static CharSequence handleFaceSpanable(Context context, String text) {
		// A null text gives an empty result instead of failing.
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = Pattern.compile("\\[face:\\d+\\]").matcher(spannable);
		List<String> symbols = Arrays.asList(EMO_SYMBOLS);
		while (matcher.find()) {
			// The lookup is by exact text, so a well-formed but unlisted code such as [face:99]
			// gets -1 and stays as plain text.
			int index = symbols.indexOf(matcher.group());
			if (index >= 0 && index < EMO_IMAGES.length) {
				Drawable drawable = context.getResources().getDrawable(EMO_IMAGES[index]);
				// This is 20 dp in pixels: at density 2.0 the face is drawn 40×40.
				int size = (int) (20 * context.getResources().getDisplayMetrics().density);
				drawable.setBounds(0, 0, size, size);
				// Exclusive-exclusive bounds keep the picture from spreading over text typed right
				// before or after the code.
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * Builds a fresh list on every call, pairing each image id with the code at the same index.
	 */
	public static ArrayList<Expression> getExpressionList() {
		ArrayList<Expression> listExpression = null;
		listExpression = new ArrayList<Expression>();
		Integer[] images = ExpressionManager.EMO_IMAGES;
		String[] imageNames = ExpressionManager.EMO_SYMBOLS;
		for (int i = 0; i < images.length; i++) {
			Expression expression = new Expression();
			expression.setDrableId(images[i]);
			expression.setCode(imageNames[i]);
			listExpression.add(expression);
		}
		return listExpression;
	}

	/**
	 *<p>Title: initGridViewData</p>
	 *<p>Description: 按页分组表情，末页补空位，每页末尾加删除键</p>
	 * @param expressions
	 * @return
	 */
	public static List<List<Expression>> initGridViewData(List<Expression> expressions) {
		// With 80 faces this gives five pages: four of 17 faces plus delete, and a last page of 12
		// faces, 5 spaces and delete, so every page fills 18 cells. Empty input gives an empty
		// list.
		List<List<Expression>> lists = new ArrayList<List<Expression>>();
		
		List<Expression> listData = null;

		Expression model;
		int pageNo =0;
		for (int i = 0; i < expressions.size(); i++) {

			// Every 17th face starts a new page, and the page being filled is first closed with a
			// delete cell.
			if (i % pageExpressionCount == 0) {
				if(listData!=null){
					model = new Expression(-1, "backSpace");
					listData.add(model);
					
					lists.add(listData);
				}
				listData = new ArrayList<Expression>();
				pageNo++;
			}
			if(listData!=null){

				listData.add(expressions.get(i));

				// Only the last face reaches this branch, and it pads and closes the final page.
				if (i >= expressions.size() - 1) {
					// pageExpressionCount*pageNo - i - 1 is the number of slots still empty. For
					// i=79 on page 5 it is 85-79-1=5, and with exactly 17 faces it is 0.
					for (int j = 0; j < pageExpressionCount * pageNo - i - 1; j++) {
						Expression m = new Expression(-2, "space");
						listData.add(m);
					}
					model = new Expression(-1, "backSpace");
					listData.add(model);
					
					lists.add(listData);
				}
			}
		}
		return lists;
	}
}
