/*
 * Shows a single Message as one page: its text in a TextView and a sent icon that appears only
 * when the message is marked sent.
 */
package com.solnovel.hindi_love_messages.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solnovel.datamanager.Message;

public class MessageFragment extends Fragment {

    Message message;
    ImageView sentIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.frame_message, container, false);

        Bundle bundle = getArguments();
        // Whoever creates the fragment must put the message in its arguments under the key
        // "Parcel"; the pager adapter does this when it builds each page.
        message = bundle.getParcelable("Parcel");
        String text = message.getText();
        TextView textView = fragmentView.findViewById(android.R.id.text1);
        textView.setText(text);
        sentIcon = fragmentView.findViewById(R.id.btn_history);
        // A null drawable clears the icon, so unsent messages show no mark.
        Drawable drawable = message.isSent() ? getResources().getDrawable(R.mipmap.ic_action_sent) : null;
        sentIcon.setImageDrawable(drawable);
        return fragmentView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


}
