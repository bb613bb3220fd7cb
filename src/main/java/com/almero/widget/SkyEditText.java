/*
 * Wraps a single-line EditText and two 22 dp buttons in a horizontal LinearLayout and forwards
 * most TextView-style getters and setters straight to the inner EditText. The delete button
 * empties the field and shows the undo button, and undo puts the cleared text back. A TextWatcher
 * calls updateButtons after every edit, so button visibility follows whether the text is empty,
 * whether undo is available and whether the field is enabled. The constructor calls RR.init before
 * setupViews, because the skin drawables and text colours come from RR and are chosen by the
 * theme's screen type. Text, undo text and undo-button visibility survive recreation through
 * SavedState.
 */
package com.almero.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.MovementMethod;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class SkyEditText extends LinearLayout {

	String tag = "SkyEditText";
	EditText editText = null;
	Button deleteButton = null;
	Button undoButton = null;

	/**
	 * Mirrors the EditText's current Editable. The watcher refreshes it after each change, and
	 * onSaveInstanceState saves it.
	 */
	public CharSequence text;
	/**
	 * Set to true only in onRestoreInstanceState; while it is false, an empty field shows neither
	 * button.
	 */
	boolean undoAvailable = false;
	/**
	 * Holds the content captured by clearText, which restoreText puts back.
	 */
	public CharSequence undoText;

	/**
	 * Read through shouldShowInputMethod each time the EditText gains focus.
	 */
	public boolean showInputMethodOnFocus = true;
	
	LinearLayout buttonContainer = null;
	LinearLayout buttonRow = null;
	Context context = null;

	/**
	 * Holds 1, 2 or 3 from RR.getScreenType and selects the skin used in applyTheme.
	 */
	int screenType = 1;
	boolean debug = false;

	public SkyEditText(Context context) {
		this(context, null);
	}

	/**
	 * The order matters: RR.init loads the resources that applyTheme, called from setupViews,
	 * reads, and screenType must be set before that call.
	 */
	public SkyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		RR.init(context);
		screenType = RR.getScreenType(context);
		setupViews(context, attrs);
	}

	private void setupViews(Context context, AttributeSet attrs) {
		if (debug) Log.d(tag, "init"+text);
		LayoutParams editTextParam = null;
		LayoutParams buttonParam = null;

		if (editText == null) {
			// The inner EditText gets the same AttributeSet, so text attributes given in layout
			// XML apply to it.
			editText = new EditText(context, attrs);
			// The child saves no state of its own; this container's SavedState carries the text
			// instead.
			editText.setSaveEnabled(false);
			// Weight 1 lets the field take whatever width the button container leaves.
			editTextParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			editText.setLayoutParams(editTextParam);
			editText.setSingleLine(true);
			// The field has no background or horizontal padding of its own, because the container
			// draws the skin background set in applyTheme.
			editText.setBackground(null);
			editText.setPadding(0, editText.getPaddingTop(), 0,
					editText.getPaddingBottom());
			editText.addTextChangedListener(new CustomUndoTextWathcer());
			editText.setFocusable(true);
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View arg0, boolean arg1) {
                    Log.e(tag, "onFocusChange : arg1" + arg1);
                    
                    // Shows the soft keyboard only when focus is gained and only while
                    // showInputMethodOnFocus is true.
                    if(arg1 && shouldShowInputMethod()) {
                        InputMethodManager imm = (InputMethodManager)SkyEditText.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    }
                }
            });
		}

		buttonParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both buttons share this one params object, a 22 dp square converted to pixels.
		buttonParam.width = dpToPx(22);
		buttonParam.height = dpToPx(22);
		if (deleteButton == null) {
			deleteButton = new Button(context);
			deleteButton.setLayoutParams(buttonParam);
			deleteButton.setVisibility(GONE);
			deleteButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					clearText();
					// Visibility is set after clearText because the text change runs updateButtons
					// through the watcher, and with undoAvailable false that hides both buttons;
					// these two lines then show undo anyway.
					deleteButton.setVisibility(GONE);
					undoButton.setVisibility(VISIBLE);
				}
			});
		}

		if (undoButton == null) {
			undoButton = new Button(context);
			undoButton.setLayoutParams(buttonParam);
			undoButton.setVisibility(GONE);
			undoButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// restoreText does nothing when undoText is empty; updateButtons then matches
					// the buttons to whatever text is present.
					restoreText();
					updateButtons();
				}
			});
		}

        if (buttonContainer == null) {
        	LayoutParams buttonContainerParam = new LayoutParams(
        			LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        	// Leaves a 13 dp gap between text and buttons and 2 dp at the right edge.
        	buttonContainerParam.leftMargin = dpToPx(13);
        	buttonContainerParam.rightMargin = dpToPx(2);

        	buttonContainer = new LinearLayout(context);
        	buttonContainer.setGravity(Gravity.CENTER);
        	buttonContainer.setLayoutParams(buttonContainerParam);
        }

		// setupViews runs only from the constructor, so each child is added once.
		buttonContainer.addView(deleteButton);
		buttonContainer.addView(undoButton);

		LayoutParams myLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);

		this.addView(editText);
		this.addView(buttonContainer);
		this.setLayoutParams(myLayoutParam);
		// The EditText's pressed and focused states show in this container's drawable state, while
		// the container itself takes no focus.
		setAddStatesFromChildren(true);
		setFocusable(false);

		applyTheme();
		// Until the first edit, text is the EditText's initial Editable.
		text = editText.getText();
		updateButtons();
	}

	/**
	 * Types 2 and 3 differ only in the container background; type 1, and any other value, uses its
	 * own background, button and colour resources.
	 */
	private void applyTheme() {
		ColorStateList textColors;
		if (screenType == 2) {
			setBackgroundDrawable(RR.loadDrawable(2131100081));
			undoButton.setBackgroundDrawable(RR.loadDrawable(2131100074));
			deleteButton.setBackgroundDrawable(RR.loadDrawable(2131100072));
			textColors = RR.getColorStateList(2131034139);
		} else if (screenType == 3) {
			setBackgroundDrawable(RR.loadDrawable(2131100082));
			undoButton.setBackgroundDrawable(RR.loadDrawable(2131100074));
			deleteButton.setBackgroundDrawable(RR.loadDrawable(2131100072));
			textColors = RR.getColorStateList(2131034139);
		} else {
			setBackgroundDrawable(RR.loadDrawable(2131100083));
			undoButton.setBackgroundDrawable(RR.loadDrawable(2131100075));
			deleteButton.setBackgroundDrawable(RR.loadDrawable(2131100073));
			textColors = RR.getColorStateList(2131034140);
		}
		// Without the com.almero.res package the list is null: the EditText keeps its theme's colours.
		if (textColors != null) {
			editText.setTextColor(textColors);
		}
	}

	/**
	 * Called after a restore; it shows undo only when the saved state marked undo as available.
	 */
	private void showUndoButton() {
		if (undoAvailable) {
			undoButton.setVisibility(VISIBLE);
		}
	}

	/**
	 * Keeps the old content in undoText before emptying the field; the empty text then triggers
	 * updateButtons through the watcher.
	 */
	final void clearText() {
		undoText = editText.getText();
		editText.setText("");
		editText.requestFocus();
	}

	final void restoreText() {
		if (debug) Log.d(tag, "undoText" + undoText);
		if (!TextUtils.isEmpty(undoText)) {
			editText.setText(undoText);
			editText.setSelection(editText.length());
			editText.requestFocus();
		}
	}

	/**
	 * Checks run in order: non-empty text shows delete, empty text with undoAvailable shows undo,
	 * and anything else hides both. After that, a disabled field hides both buttons whatever the
	 * text.
	 */
	final void updateButtons() {
		Editable text = editText.getText();
		if (!TextUtils.isEmpty(text)) {
			deleteButton.setVisibility(VISIBLE);
			undoButton.setVisibility(GONE);
		} else if (undoAvailable && TextUtils.isEmpty(text)) {
			deleteButton.setVisibility(GONE);
			undoButton.setVisibility(VISIBLE);
		} else {
			deleteButton.setVisibility(GONE);
			undoButton.setVisibility(GONE);
		}
		if(!editText.isEnabled()) {
			deleteButton.setVisibility(GONE);
			undoButton.setVisibility(GONE);
		}
	}

	public void setSkyEditTextId(int id) {
		// child ids are derived from the given id with fixed offsets
		editText.setId(id + 0);
		// For example, id 100 gives the EditText 100, delete 4196, undo 8292 and this view 12388.
		deleteButton.setId(id + 4096);
		undoButton.setId(id + 8192);
		setId(id + 12288);
	}

	/**
	 * Returns this view's own id, so after setSkyEditTextId(100) the result is 12388, not 100.
	 */
	public int getSkyEditTextId() {
		return getId();
	}

	/**
	 * Takes a View visibility constant; the next updateButtons call, made after any text change,
	 * can override it.
	 */
	public void setDeleteButton(int visibility) {
		deleteButton.setVisibility(visibility);
	}

	public void setUndoButton(int visibility) {
		undoButton.setVisibility(visibility);
	}

	public void setImeOptions(int imeOptions) {
		editText.setImeOptions(imeOptions);
	}

	public int getImeOptions() {
		return editText.getImeOptions();
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	/**
	 * The change goes through the undo watcher, so the buttons update to match.
	 */
	public void setText(CharSequence text) {
		editText.setText(text);
	}

	public final void setText(int resid) {
		editText.setText(getContext().getResources().getText(resid));
	}

	public CharSequence getText() {
		return editText.getText();
	}

	public void setHint(CharSequence hint) {
		editText.setHint(hint);
	}

	public final void setHint(int resid) {
		editText.setHint(getContext().getResources().getText(resid));
	}

	public CharSequence getHint() {
		return editText.getHint();
	}

	/**
	 * Only the inner EditText is toggled. Both buttons are hidden at once, and updateButtons keeps
	 * them hidden while the field stays disabled.
	 */
	public void setEnabled(boolean enabled) {
		editText.setEnabled(enabled);
		deleteButton.setVisibility(GONE);
		undoButton.setVisibility(GONE);
	}

	protected boolean getDefaultEditable() {
		return false;
	}

	protected MovementMethod getDefaultMovementMethod() {
		return null;
	}

	public Editable getEditableText() {
		return editText.getEditableText();
	}

	public int getLineHeight() {
		return editText.getLineHeight();
	}

	public final Layout getLayout() {
		return editText.getLayout();
	}

	public final KeyListener getKeyListener() {
		return editText.getKeyListener();
	}

	public void setKeyListener(KeyListener input) {
		editText.setKeyListener(input);
	}

	public final MovementMethod getMovementMethod() {
		return editText.getMovementMethod();
	}

	public final void setMovementMethod(MovementMethod movement) {
		editText.setMovementMethod(movement);
	}

	public final TransformationMethod getTransformationMethod() {
		return editText.getTransformationMethod();
	}

	public int getCompoundPaddingTop() {
		return editText.getCompoundPaddingTop();
	}

	public int getCompoundPaddingBottom() {
		return editText.getCompoundPaddingBottom();
	}

	public int getCompoundPaddingLeft() {
		return editText.getCompoundPaddingLeft();
	}

	public int getCompoundPaddingRight() {
		return editText.getCompoundPaddingRight();
	}

	public int getExtendedPaddingTop() {
		return editText.getExtendedPaddingTop();
	}

	public int getExtendedPaddingBottom() {
		return editText.getExtendedPaddingBottom();
	}

	public int getTotalPaddingLeft() {
		return editText.getTotalPaddingLeft();
	}

	public int getTotalPaddingRight() {
		return editText.getTotalPaddingRight();
	}

	public int getTotalPaddingTop() {
		return editText.getTotalPaddingTop();
	}

	public int getTotalPaddingBottom() {
		return editText.getTotalPaddingBottom();
	}

	public Drawable[] getCompoundDrawables() {
		return editText.getCompoundDrawables();
	}

	@RemotableViewMethod
	public void setCompoundDrawablePadding(int pad) {
		editText.setCompoundDrawablePadding(pad);
	}

	public int getCompoundDrawablePadding() {
		return editText.getCompoundDrawablePadding();
	}

	public final int getAutoLinkMask() {
		return editText.getAutoLinkMask();
	}

	public float getTextSize() {
		return editText.getTextSize();
	}

	@RemotableViewMethod
	public void setTextSize(float size) {
		editText.setTextSize(size);
	}

	public float getTextScaleX() {
		return editText.getTextScaleX();
	}
	
	@RemotableViewMethod
	public void setTextScaleX(float size) {
		editText.setTextScaleX(size);
	}
	
	public void setTypeface(Typeface tf) {
		editText.setTypeface(tf);
	}

	public Typeface getTypeface() {
		return editText.getTypeface();
	}

	@RemotableViewMethod
	public void setTextColor(int color) {
		editText.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		editText.setTextColor(colors);
	}

	public final ColorStateList getTextColors() {
		return editText.getTextColors();
	}

	public final int getCurrentTextColor() {
		return editText.getCurrentTextColor();
	}

	@RemotableViewMethod
	public void setHighlightColor(int color) {
		editText.setHighlightColor(color);
	}

	public int getHighlightColor() {
		return editText.getHighlightColor();
	}

	public float getShadowRadius() {
		return editText.getShadowRadius();
	}

	public float getShadowDx() {
		return editText.getShadowDx();
	}

	public float getShadowDy() {
		return editText.getShadowDy();
	}

	public int getShadowColor() {
		return editText.getShadowColor();
	}

	public TextPaint getPaint() {
		return editText.getPaint();
	}

	@RemotableViewMethod
	public final void setAutoLinkMask(int mask) {
		editText.setAutoLinkMask(mask);
	}

	@RemotableViewMethod
	public final void setLinksClickable(boolean whether) {
		editText.setLinksClickable(whether);
	}

	public final boolean getLinksClickable() {
		return editText.getLinksClickable();
	}

	public URLSpan[] getUrls() {
		return editText.getUrls();
	}

	@RemotableViewMethod
	public final void setHintTextColor(int color) {
		editText.setHintTextColor(color);
	}

	public final void setHintTextColor(ColorStateList colors) {
		editText.setHintTextColor(colors);
	}

	public final ColorStateList getHintTextColors() {
		return editText.getHintTextColors();
	}

	public final int getCurrentHintTextColor() {
		return editText.getCurrentHintTextColor();
	}

	@RemotableViewMethod
	public final void setLinkTextColor(int color) {
		editText.setLinkTextColor(color);
	}

	public final void setLinkTextColor(ColorStateList colors) {
		editText.setLinkTextColor(colors);
	}

	public final ColorStateList getLinkTextColors() {
		return editText.getLinkTextColors();
	}

	public int getPaintFlags() {
		return editText.getPaintFlags();
	}
	
	@RemotableViewMethod
	public void setPaintFlags(int flags) {
		editText.setPaintFlags(flags);
	}

	public void setHorizontallyScrolling(boolean whether) {
		editText.setHorizontallyScrolling(whether);
	}

	@RemotableViewMethod
	public void setMinLines(int minlines) {
		editText.setMinLines(minlines);
	}
	
	public int getMinLines() {
		return editText.getMinLines();
	}
	
	@RemotableViewMethod
	public void setMinHeight(int minHeight) {
		editText.setMinHeight(minHeight);
	}
	
	public int getMinHeight() {
		return editText.getMinHeight();
	}

	@RemotableViewMethod
	public void setMaxLines(int maxlines) {
		editText.setMaxLines(maxlines);
	}

	public int getMaxLines() {
		return editText.getMaxLines();
	}
	
	@RemotableViewMethod
	public void setMaxHeight(int maxHeight) {
		editText.setMaxHeight(maxHeight);
	}
	
	public int getMaxHeight() {
		return editText.getMaxHeight();
	}

	@RemotableViewMethod
	public void setLines(int lines) {
		editText.setLines(lines);
	}

	@RemotableViewMethod
	public void setMinEms(int minems) {
		editText.setMinEms(minems);
	}

	public int getMinEms() {
		return editText.getMinEms();
	}

	@RemotableViewMethod
	public void setMaxEms(int maxems) {
		editText.setMaxEms(maxems);
	}

	public int getMaxEms() {
		return editText.getMaxEms();
	}

	@RemotableViewMethod
	public void setEms(int ems) {
		editText.setEms(ems);
	}

	public float getLineSpacingMultiplier() {
		return editText.getLineSpacingMultiplier();
	}

	public float getLineSpacingExtra() {
		return editText.getLineSpacingExtra();
	}

	@RemotableViewMethod
	public void setFreezesText(boolean freezesText) {
		editText.setFreezesText(freezesText);
	}

	public boolean getFreezesText() {
		return editText.getFreezesText();
	}

	public final void setEditableFactory(Editable.Factory factory) {
		editText.setEditableFactory(factory);
	}

	public final void setSpannableFactory(Spannable.Factory factory) {
		editText.setSpannableFactory(factory);
	}

	@RemotableViewMethod
	public final void setTextKeepState(CharSequence text) {
		editText.setTextKeepState(text);
	}

	public void setRawInputType(int type) {
		editText.setRawInputType(type);
	}

	public int getInputType() {
		return editText.getInputType();
	}

	public CharSequence getImeActionLabel() {
		return editText.getImeActionLabel();
	}

	public int getImeActionId() {
		return editText.getImeActionId();
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
		editText.setOnEditorActionListener(l);
	}

	public void setPrivateImeOptions(String type) {
		editText.setPrivateImeOptions(type);
	}

	public String getPrivateImeOptions() {
		return editText.getPrivateImeOptions();
	}

	public void setInputExtras(int xmlResId) throws XmlPullParserException,
			IOException {
		editText.setInputExtras(xmlResId);
	}

	public CharSequence getError() {
		return editText.getError();
	}

	@RemotableViewMethod
	public void setError(CharSequence error) {
		editText.setError(error);
	}

	public void setFilters(InputFilter[] filters) {
		editText.setFilters(filters);
	}

	public InputFilter[] getFilters() {
		return editText.getFilters();
	}

	public void setTextIsSelectable(boolean selectable) {
		editText.setTextIsSelectable(selectable);
	}

	public int getLineCount() {
		return editText.getLineCount();
	}

	public int getBaseline() {
		return editText.getBaseline();
	}

	public void setExtractedText(ExtractedText text) {
		editText.setExtractedText(text);
	}

	public void setIncludeFontPadding(boolean pad) {
		editText.setIncludeFontPadding(pad);
	}

	public boolean getIncludeFontPadding() {
		return editText.getIncludeFontPadding();
	}

	public void setSelection(int index) {
		// Moves the cursor on the EditText's text directly; the index has to lie within the text's
		// length.
		Selection.setSelection(editText.getText(), index);
	}

	public void setEllipsize(TextUtils.TruncateAt ellipsis) {
		editText.setEllipsize(ellipsis);
	}

	public void setCustomSelectionActionModeCallback(
			ActionMode.Callback actionModeCallback) {
		editText.setCustomSelectionActionModeCallback(actionModeCallback);
	}

	public ActionMode.Callback getCustomSelectionActionModeCallback() {
		return editText.getCustomSelectionActionModeCallback();
	}

	/**
	 * Only afterTextChanged acts: it refreshes text and the buttons once per edit, including edits
	 * made through setText.
	 */
	public class CustomUndoTextWathcer implements TextWatcher {

		public void afterTextChanged(Editable s) {
			text = s;
			updateButtons();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Any other Parcelable goes to the superclass unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
		} else {
			SavedState ss = (SavedState) state;

			// Non-null saved values replace text and undoText. The EditText's content is restored
			// here from the saved text, with the cursor at the end.
			super.onRestoreInstanceState(ss.getSuperState());

			if (ss.text != null) {
				text = ss.text;
			}
			// Runs even when ss.text is null, and TextView then shows an empty field. The watcher
			// fires here, before undoAvailable is updated below.
			editText.setText(ss.text);
			editText.setSelection(editText.length());
			if (ss.undotext != null) {
				undoText = ss.undotext;
			}
			// A saved undo button that was visible marks undo as available; a false flag leaves
			// undoAvailable unchanged.
			if (ss.btVisivility) {
				undoAvailable = true;

			}

			showUndoButton();

		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		if(debug) Log.d(tag, "onSaveInstanceState");
		Parcelable superState = super.onSaveInstanceState();
		// Only the undo button's visibility is recorded, because on restore the delete button
		// follows from the text.
		boolean btVisivility = undoButton != null
				&& undoButton.getVisibility() == VISIBLE ? true : false;

		SavedState ss = new SavedState(superState);
		ss.btVisivility = btVisivility;

		// Empty text and empty undo text stay null in the saved state, so a restore does not
		// overwrite the field values with them.
		if (!TextUtils.isEmpty(text))
			ss.text = text;
		if (!TextUtils.isEmpty(undoText))
			ss.undotext = undoText;

		return ss;
	}

	public static class SavedState extends BaseSavedState {
		boolean btVisivility;
		CharSequence text;
		CharSequence undotext;

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);

			// The write order of flag, then text, then undo text must match the read order in the
			// Parcel constructor below.
			out.writeInt(btVisivility ? 1 : 0);
			TextUtils.writeToParcel(text, out, flags);
			TextUtils.writeToParcel(undotext, out, flags);
		}

		@Override
		public String toString() {
			String str = "TextView.SavedState{"
					+ Integer.toHexString(System.identityHashCode(this));

			if (text != null) {
				str += " text=" + text;
			}
			if (undotext != null) {
				str += " undotext=" + undotext;
			}

			return str + "}";
		}

		/**
		 * Lets the platform rebuild a SavedState from the parcel written by writeToParcel.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		private SavedState(Parcel in) {
			super(in);

			// Reads the fields in exactly the order writeToParcel wrote them.
			btVisivility = in.readInt() != 0;
			text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
			undotext = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}
	}
	
	private int dpToPx(int dp) {
	 	// Rounds to the nearest pixel: 22 dp at density 1.5 is 33.0 plus 0.5, which truncates to
	 	// 33, and at 2.75 it is 60.5 plus 0.5, which gives 61.
	 	return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);	
	}
	
	public void addTextWatcher(TextWatcher tw) {
	    // Adds to the EditText's watchers rather than replacing them, so the internal undo watcher
	    // keeps running.
	    editText.addTextChangedListener(tw);
	}
	
	public void setSelectAllOnFocus(boolean selectAllOnFocus) {
	    editText.setSelectAllOnFocus(selectAllOnFocus);
	}
	
	/**
	 * add listener interface
	 */
    public void setOnTouchListener(View.OnTouchListener l) {
        // Touch, click, key, long-click and drag listeners go to the inner EditText, not to this
        // container.
        editText.setOnTouchListener(l);
    }
    
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        // The EditText holds one focus listener, so this replaces the one set in setupViews that
        // shows the soft keyboard.
        editText.setOnFocusChangeListener(l);
    }
    
    public void setOnClickListener(View.OnClickListener l) {
        editText.setOnClickListener(l);
    }
    
    public void setOnKeyListener(View.OnKeyListener l) {
        editText.setOnKeyListener(l);
    }
    
    public void setOnLongClickListener(View.OnLongClickListener l) {
        editText.setOnLongClickListener(l);
    }
    
    public void setOnDragListener(View.OnDragListener l) {
        editText.setOnDragListener(l);
    }
    /* End of listener interface */
    
    /**
     * Interface method
     */
    public EditText getChildEditText() {
        // Exposes the inner EditText itself; text edits made through it still reach the undo
        // watcher.
        return editText;
    }
    
    public Button getChildUndoButton() {
        return undoButton;
    }
    
    public Button getChildDeleteButton() {
        return deleteButton;
    }
    
    public CharSequence getUndoText() {
        // Null until clearText runs or a restore supplies a saved value.
        return undoText;
    }
    /* End of Interface method */
    
    public void setShowFocusedInputMethod(boolean show) {
        // Affects only later focus gains, not a focus the field already has.
        showInputMethodOnFocus = show;
    }
    
    final boolean shouldShowInputMethod() {
        return showInputMethodOnFocus;
    }
    
    public void setEnableLoginMenu(boolean enable) {
        // The login entry of the vendor's text-selection menu; a platform EditText has no such menu.
    }
}
