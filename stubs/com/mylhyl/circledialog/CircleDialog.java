/*
 * Replacement for com.mylhyl's CircleDialog, written from this app's callers: a Builder for a
 * title, a message, a list of items or an input field (with a counter and height) and
 * positive/negative buttons, shown as an androidx DialogFragment.
 */
package com.mylhyl.circledialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Views carry the framework ids android.R.id.title, message, input, list, button1 (positive) and
 * button2 (negative). A button or item tap calls its listener and closes the dialog; an input or
 * item listener that returns false keeps it open.
 */
public final class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {
        private String title;
        private String text;
        private final TextParams textParams = new TextParams();
        private InputParams inputParams;
        private int inputHeight;
        private int inputCounter;
        private String[] items;
        private OnItemClickListener itemClickListener;
        private final ItemsParams itemsParams = new ItemsParams();
        private String positiveText;
        private View.OnClickListener positiveListener;
        private OnInputClickListener positiveInputListener;
        private final ButtonParams positiveParams = new ButtonParams();
        private String negativeText;
        private View.OnClickListener negativeListener;
        private boolean cancelable = true;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder configText(ConfigText config) {
            config.onConfig(textParams);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder configInput(ConfigInput config) {
            config.onConfig(input());
            return this;
        }

        /** Height of the input field in dp. */
        public Builder setInputHeight(int height) {
            input();
            inputHeight = height;
            return this;
        }

        /** Shows "typed/max" under the input field. */
        public Builder setInputCounter(int maxLength) {
            input();
            inputCounter = maxLength;
            return this;
        }

        public Builder setItems(String[] items, OnItemClickListener listener) {
            this.items = items;
            this.itemClickListener = listener;
            return this;
        }

        public Builder configItems(ConfigItems config) {
            config.onConfig(itemsParams);
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /** The listener gets the typed text; returning true closes the dialog. */
        public Builder setPositiveInput(String text, OnInputClickListener listener) {
            input();
            positiveText = text;
            positiveInputListener = listener;
            return this;
        }

        public Builder configPositive(ConfigButton config) {
            config.onConfig(positiveParams);
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            CircleDialogFragment fragment = new CircleDialogFragment();
            fragment.builder = this;
            fragment.setCancelable(cancelable);
            fragment.show(manager, "CircleDialog");
            return fragment;
        }

        private InputParams input() {
            if (inputParams == null) {
                inputParams = new InputParams();
            }
            return inputParams;
        }
    }

    public interface ConfigText {
        void onConfig(TextParams params);
    }

    public interface ConfigInput {
        void onConfig(InputParams params);
    }

    public interface ConfigItems {
        void onConfig(ItemsParams params);
    }

    public interface ConfigButton {
        void onConfig(ButtonParams params);
    }

    public interface OnInputClickListener {
        boolean onClick(String text, View v);
    }

    public interface OnItemClickListener {
        boolean onItemClick(View parent, int position);
    }

    public static class TextParams {
        /** left, top, right, bottom in px. */
        public int[] padding;
    }

    public static class InputParams {
        /** In sp; 0 keeps the default. */
        public int textSize;
        /** Text the field starts with. */
        public String text;
    }

    public static class ItemsParams {
        /** Height in px of the line between items. */
        public int dividerHeight;
        public int textColor;
    }

    public static class ButtonParams {
        public int textColor;
    }

    /** The dialog built from a Builder. */
    public static class CircleDialogFragment extends DialogFragment {
        private Builder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (builder == null) {
                // recreated by the system without its builder: nothing to show
                dismissAllowingStateLoss();
                return null;
            }
            Context context = inflater.getContext();
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            // Here the dialog is built from plain framework views that keep their default look,
            // whereas the real CircleDialog draws its own rounded-corner background and styled
            // rows and buttons.
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (builder.title != null) {
                TextView title = newText(context, android.R.id.title, builder.title, pad);
                title.setTextSize(18);
                root.addView(title);
            }
            if (builder.text != null) {
                TextView message = newText(context, android.R.id.message, builder.text, pad);
                int[] p = builder.textParams.padding;
                if (p != null) {
                    message.setPadding(p[0], p[1], p[2], p[3]);
                }
                root.addView(message);
            }
            EditText input = builder.inputParams == null ? null : addInput(context, root, pad);
            if (builder.items != null) {
                root.addView(newItems(context));
            }
            LinearLayout buttons = new LinearLayout(context);
            if (builder.negativeText != null) {
                Button negative = newButton(context, android.R.id.button2, builder.negativeText, buttons);
                negative.setOnClickListener(v -> {
                    dismissAllowingStateLoss();
                    if (builder.negativeListener != null) {
                        builder.negativeListener.onClick(v);
                    }
                });
            }
            if (builder.positiveText != null) {
                Button positive = newButton(context, android.R.id.button1, builder.positiveText, buttons);
                if (builder.positiveParams.textColor != 0) {
                    positive.setTextColor(builder.positiveParams.textColor);
                }
                positive.setOnClickListener(v -> {
                    if (builder.positiveInputListener != null) {
                        if (builder.positiveInputListener.onClick(input.getText().toString(), v)) {
                            dismissAllowingStateLoss();
                        }
                        return;
                    }
                    dismissAllowingStateLoss();
                    if (builder.positiveListener != null) {
                        builder.positiveListener.onClick(v);
                    }
                });
            }
            root.addView(buttons);
            return root;
        }

        private EditText addInput(Context context, LinearLayout root, int pad) {
            EditText input = new EditText(context);
            input.setId(android.R.id.input);
            if (builder.inputParams.textSize > 0) {
                input.setTextSize(builder.inputParams.textSize);
            }
            if (builder.inputParams.text != null) {
                input.setText(builder.inputParams.text);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    builder.inputHeight > 0 ? (int) (builder.inputHeight * getResources().getDisplayMetrics().density)
                            : ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(pad, pad, pad, 0);
            root.addView(input, lp);
            if (builder.inputCounter > 0) {
                final TextView counter = newText(context, View.NO_ID, "", pad);
                counter.setGravity(Gravity.END);
                counter.setText(input.length() + "/" + builder.inputCounter);
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        counter.setText(s.length() + "/" + builder.inputCounter);
                    }
                });
                root.addView(counter);
            }
            return input;
        }

        private LinearLayout newItems(Context context) {
            final LinearLayout list = new LinearLayout(context);
            list.setId(android.R.id.list);
            list.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < builder.items.length; i++) {
                final int position = i;
                if (i > 0 && builder.itemsParams.dividerHeight > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(0xFFDDDDDD);
                    list.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, builder.itemsParams.dividerHeight);
                }
                TextView item = newText(context, View.NO_ID, builder.items[i], pad);
                if (builder.itemsParams.textColor != 0) {
                    item.setTextColor(builder.itemsParams.textColor);
                }
                item.setOnClickListener(v -> {
                    if (builder.itemClickListener == null || builder.itemClickListener.onItemClick(list, position)) {
                        dismissAllowingStateLoss();
                    }
                });
                list.addView(item);
            }
            return list;
        }

        private static TextView newText(Context context, int id, String text, int pad) {
            TextView view = new TextView(context);
            view.setId(id);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            return view;
        }

        private static Button newButton(Context context, int id, String text, LinearLayout row) {
            Button button = new Button(context);
            button.setId(id);
            button.setText(text);
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return button;
        }
    }
}
