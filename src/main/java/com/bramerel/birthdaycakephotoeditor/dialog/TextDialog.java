/*
 * Lets the user type text, pick a font and a color, see a live preview, and hand the result to a
 * TextDoneListener. The font choice lives in the AdManager created in onCreate, through
 * setFontIndex and getFontIndex, while the color sits in the textColor field. Both are read when
 * the done view or the preview is tapped. FontAdapter and ColorAdapter report picks back through
 * listeners that update the preview. Touching anywhere outside the EditText hides the soft
 * keyboard; this is set up by walking the whole view tree once after inflation.
 */
package com.bramerel.birthdaycakephotoeditor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.birthdaycakephotoeditor.R;
import com.bramerel.birthdaycakephotoeditor.adapters.ColorAdapter;
import com.bramerel.birthdaycakephotoeditor.adapters.FontAdapter;
import com.bramerel.birthdaycakephotoeditor.utils.AdManager;

public class TextDialog extends DialogFragment {
    LinearLayout dialogLayout;
    private EditText inputText;
    TextView previewText;
    RecyclerView fontList, colorList;
    /**
     * Set by setListener; a font pick takes effect only while it is non-null.
     */
    TextDoneListener listener;
    ColorAdapter colorAdapter;
    FontAdapter fontAdapter;
    TextView doneText;
    AdManager helper;

    public TextDialog() {
    }

    public static TextDialog newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("passData", message);
        TextDialog fragment = new TextDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asset paths indexed by font position. The position FontAdapter reports selects
     * fontFiles[position], and that same position is the index saved in helper and later passed to
     * onTextDone.
     */
    String fontFiles[] = {
            "fonts/saman.TTF", "fonts/Jura-Light.otf", "Agreloy.ttf", "Bad Skizoff.ttf",
            "BambooGothic-Book.ttf", "Bastarda.ttf", "Candylicious.ttf", "Cianan-ur-Regular.otf",
            "eenvoudige_batik_.ttf", "GelDoticaLight.ttf", "Happy Balloon St.ttf", "ItalicHandMedium.otf",
            "Kanisah.ttf", "KGALittleSwag.ttf", "KGILikeToMoveIt.ttf", "krait solid.ttf",
            "Lucian Schoenschrift CAT.ttf", "MerryChristmasStar.ttf", "Olives.ttf",
            "Party Hats.ttf", "Perfograma.otf", "Prida02Calt.otf", "SFBalloons.ttf",
            "SquareCaps.ttf", "UncialAnimals.ttf", "Zero.ttf"};
    /**
     * Starts as white and is replaced by whatever string ColorAdapter reports; Color.parseColor
     * throws IllegalArgumentException on a string it cannot parse.
     */
    String textColor = "#FFFFFF";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.add_text_dialog, container, false);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.AddressDialog;

        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialogLayout = (LinearLayout) view.findViewById(R.id.ll_text_dial);
        // Resets the stored font index to 0 each time the view is built, so a new dialog starts on
        // the first font; helper already exists because onCreate runs before onCreateView.
        helper.setFontIndex(0);

        inputText = (EditText) view.findViewById(R.id.edtText);
        // The input and the preview both start out in textColor.
        inputText.setTextColor(Color.parseColor(textColor));
        previewText = (TextView) view.findViewById(R.id.tv_preview);
        previewText.setTextColor(Color.parseColor(textColor));
        doneText = (TextView) view.findViewById(R.id.tv_done);

        inputText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The preview shows the trimmed text, so leading and trailing spaces never appear
                // in it.
                previewText.setText(inputText.getText().toString().trim());
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }
        });

        fontList = (RecyclerView) view.findViewById(R.id.rec_list);
        fontList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorList = (RecyclerView) view.findViewById(R.id.rec_colour);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        fontAdapter = new FontAdapter(getContext(), fontFiles);
        fontAdapter.setListener(new FontAdapter.FontListener() {
            @Override
            public void onItemClick(int position) {
                // There are three outcomes. Empty text shows the toast, whitespace-only text fails
                // the trim check and does nothing, and real text changes the font only if a
                // listener is set. For example, choosing position 3 stores index 3 and loads the
                // typeface from the asset fontFiles[3].
                if (inputText.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "First Add Text", Toast.LENGTH_SHORT).show();
                } else if (inputText.getText().toString().trim().length() > 0) {
                    if (listener != null) {
                        helper.setFontIndex(position);
                        previewText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontFiles[position]));
                    }
                }
            }
        });
        fontList.setAdapter(fontAdapter);
        colorAdapter = new ColorAdapter(getContext());
        colorAdapter.setListener(new ColorAdapter.ColorListener() {
            @Override
            public void onColorSelected(String color) {
                // The color string is kept in the field so the done handler can pass it on, and it
                // is applied to both views at once.
                textColor = color;
                inputText.setTextColor(Color.parseColor(textColor));
                previewText.setTextColor(Color.parseColor(textColor));
            }
        });
        colorList.setAdapter(colorAdapter);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text skips the callback, but dismiss() runs either way. Whitespace-only text
                // passes this check and is delivered as an empty string after trim.
                if (!inputText.getText().toString().equals("")) {
                    listener.onTextDone(helper.getFontIndex(), inputText.getText().toString().trim(), textColor);
                }
                dismiss();
            }
        });

        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as the done view: tapping the preview also delivers the text and
                // closes the dialog.
                if (!inputText.getText().toString().equals("")) {
                    listener.onTextDone(helper.getFontIndex(), inputText.getText().toString().trim(), textColor);
                }
                dismiss();
            }
        });

        setupKeyboardDismiss(view);
        // Keeps the keyboard hidden when the dialog window first appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        helper = new AdManager(getContext());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void setListener(TextDoneListener doneListener) {
        listener = doneListener;
    }

    /**
     * Uses the window token of the given view; HIDE_NOT_ALWAYS hides the keyboard unless it was
     * shown with SHOW_FORCED.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Walks the tree depth first from root. Every view that is not an EditText, ViewGroups
     * included, gets a touch listener that hides the keyboard. EditText views are skipped so that
     * touching the field does not close the keyboard. Any touch listener set earlier on the
     * covered views is replaced.
     */
    public void setupKeyboardDismiss(final View root) {
        if (!(root instanceof EditText)) {
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    hideKeyboard(root);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // view still work.
                    return false;
                }
            });
        }

        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewGroup parent = (ViewGroup) root;
                View innerView = parent.getChildAt(i);
                setupKeyboardDismiss(innerView);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        // change the width and height
        android.view.ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        // Both dimensions are MATCH_PARENT so the window fills the screen. The attributes are set
        // before super.onStart() is called.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        super.onStart();
    }

    /**
     * fontIndex is the position into fontFiles, detailText is the trimmed input, and textColor is
     * the color string as last picked.
     */
    public interface TextDoneListener {
        public void onTextDone(int fontIndex, String detailText, String textColor);
    }
}
