/*
 * Shows one gallery image. onCreate reads the "image_url" argument into a field, and onCreateView
 * inflates the item layout and hands that URL to Glide to fill the ImageView. The arguments must
 * carry that key before the fragment is created.
 */
package com.hotel.citypremiere.container.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.utils.Utils;

public class ImageGalleryFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when no arguments were set, so this line needs setArguments
        // to have been called before the fragment is added.
        mImageUrl = getArguments().getString("image_url");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_gallery_item, container, false);
        mImageView = (ImageView) view.findViewById(R.id.imageView);
        // A URL that Utils.isEmptyString rejects is not loaded, so the ImageView keeps whatever
        // the layout gives it.
        if(!Utils.isEmptyString(mImageUrl)) {
            Glide.load(mImageUrl).into(mImageView);
        }
        return view;
    }
}
