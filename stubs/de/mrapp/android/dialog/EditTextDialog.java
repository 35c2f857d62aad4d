// Stand-in for de.mrapp.android.dialog.EditTextDialog (and its Builder) of the AndroidMaterialDialog
// library, which no registry serves here. A dialog built in code: a title (plain, or a custom title
// layout), a one-line EditText, and a row with a negative and a positive button. The positive button
// acts only when every added validator accepts the text; otherwise the first failing validator's
// message is shown as the EditText's error and the dialog stays open.
package de.mrapp.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import text.Validator;

/**
 * The constructor builds the whole view tree once and keeps its views in final fields, so the
 * setters and the Builder only change text, visibility and listeners on those views. Both buttons
 * dismiss the dialog after calling their listener, but the positive one does so only when
 * validate() returns true; a failing validator leaves its message on the EditText.
 */
public class EditTextDialog extends Dialog {
    private final FrameLayout titleContainer;
    private final TextView titleView;
    /** The TextView of the custom title layout that shows the title, if one was set. */
    private TextView customTitleView;
    private CharSequence title;
    private final EditText editText;
    private final Button negativeButton;
    private final Button positiveButton;
    private final List<Validator> validators = new ArrayList<>();
    private OnClickListener negativeListener;
    private OnClickListener positiveListener;

    public EditTextDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        float density = ctx.getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);

        // The card: callers may make the window's own background transparent, so it paints its own.
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(themeColor(ctx, android.R.attr.colorBackground, Color.WHITE));
        background.setCornerRadius(4 * density);
        card.setBackground(background);
        card.setPadding(0, 0, 0, (int) (8 * density));

        titleContainer = new FrameLayout(ctx);
        titleView = new TextView(ctx);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(themeColor(ctx, android.R.attr.textColorPrimary, Color.BLACK));
        titleView.setPadding(pad, pad, pad, 0);
        titleContainer.addView(titleView);
        titleContainer.setVisibility(View.GONE);
        card.addView(titleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(ctx);
        editText.setSingleLine(true);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.setMargins(pad, (int) (16 * density), pad, 0);
        card.addView(editText, editParams);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding((int) (8 * density), (int) (8 * density), (int) (8 * density), 0);
        negativeButton = new Button(ctx, null, android.R.attr.borderlessButtonStyle);
        negativeButton.setVisibility(View.GONE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(EditTextDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        positiveButton = new Button(ctx, null, android.R.attr.borderlessButtonStyle);
        positiveButton.setVisibility(View.GONE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    if (positiveListener != null) {
                        positiveListener.onClick(EditTextDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    dismiss();
                }
            }
        });
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // A margin around the card, whatever width the theme gives the window.
        FrameLayout root = new FrameLayout(ctx);
        root.setPadding(pad, pad, pad, pad);
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        titleView.setText(title);
        if (customTitleView != null) {
            customTitleView.setText(title);
        } else {
            titleContainer.setVisibility(title != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the layout as the title. The title text, when one is set, goes to its TextView with id
     * android.R.id.title, or else to its first TextView.
     */
    public void setCustomTitle(int layoutResId) {
        titleContainer.removeAllViews();
        View custom = LayoutInflater.from(getContext()).inflate(layoutResId, titleContainer, false);
        titleContainer.addView(custom);
        titleContainer.setVisibility(View.VISIBLE);
        View byId = custom.findViewById(android.R.id.title);
        customTitleView = byId instanceof TextView ? (TextView) byId : firstTextView(custom);
        if (customTitleView != null && title != null) {
            customTitleView.setText(title);
        }
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(text != null ? View.VISIBLE : View.GONE);
        negativeListener = listener;
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(text != null ? View.VISIBLE : View.GONE);
        positiveListener = listener;
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    /** Runs the validators in the order added; the first that rejects the text shows its message. */
    public boolean validate() {
        CharSequence text = editText.getText();
        for (Validator validator : validators) {
            if (!validator.isValid(text)) {
                editText.setError(validator.getErrorMessage());
                editText.requestFocus();
                return false;
            }
        }
        editText.setError(null);
        return true;
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int themeColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            if (value.resourceId != 0) {
                return context.getResources().getColorStateList(value.resourceId, context.getTheme()).getDefaultColor();
            }
        }
        return fallback;
    }

    /** Builds one EditTextDialog; every setter changes that dialog, which getProduct() returns. */
    public static class Builder {
        private final EditTextDialog product;

        public Builder(Context context, int themeResId) {
            product = new EditTextDialog(context, themeResId);
        }

        public Builder setHint(CharSequence hint) {
            product.editText.setHint(hint);
            return this;
        }

        public Builder setText(CharSequence text) {
            product.editText.setText(text);
            if (text != null) {
                product.editText.setSelection(text.length());
            }
            return this;
        }

        public Builder addValidator(Validator validator) {
            product.addValidator(validator);
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            product.editText.setTypeface(typeface);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            product.setCancelable(cancelable);
            return this;
        }

        public EditTextDialog getProduct() {
            return product;
        }
    }
}
