/*
 * Asks the user where a picture should come from and reports the choice as an integer to a
 * SourceListener. The camera row sends 1, the gallery row sends 2 and the close view sends 0, and
 * each handler dismisses the dialog before calling the listener. The listener comes in through
 * setListener, not the arguments, so it must be set before the user taps; until then a tap does
 * nothing and the dialog stays open.
 */
package com.bramerel.birthdaycakephotoeditor.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.bramerel.birthdaycakephotoeditor.R;

public class ImageSourceDialog extends DialogFragment {
    LinearLayout galleryOption, cameraOption;
    SourceListener sourceListener;
    View closeView;

    public ImageSourceDialog() {
    }

    public static ImageSourceDialog newInstance() {
        Bundle args = new Bundle();
        ImageSourceDialog fragment = new ImageSourceDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_dialog, container, false);

        // Sets the animation style and drops the title bar, both before DialogFragment sets the
        // window's content.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AddressDialog;

        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        closeView = view.findViewById(R.id.tv_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click does nothing until setListener has been called. dismiss() always runs before
                // the callback.
                if (sourceListener != null) {
                    dismiss();
                    sourceListener.onSourceSelected(0);
                }
            }
        });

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
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The option rows are wired here, once onCreateView has returned the inflated view, while
        // the close view is wired inside onCreateView; all three belong to the same layout.
        galleryOption = (LinearLayout) view.findViewById(R.id.ll_gallery);
        cameraOption = (LinearLayout) view.findViewById(R.id.ll_camera);
        cameraOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceListener != null) {
                    dismiss();
                    sourceListener.onSourceSelected(1);
                }
            }
        });
        galleryOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sourceListener != null) {
                    dismiss();
                    sourceListener.onSourceSelected(2);
                }
            }
        });
    }

    /**
     * Stored only in this field; nothing in the arguments bundle holds it.
     */
    public void setListener(SourceListener listener) {
        sourceListener = listener;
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
        // The cast holds because Window.getAttributes() returns a WindowManager.LayoutParams,
        // typed above as its superclass.
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        super.onStart();
    }

    /**
     * Receives the choice: 0 for close, 1 for camera, 2 for gallery.
     */
    public interface SourceListener {
        public void onSourceSelected(int index);
    }

}
