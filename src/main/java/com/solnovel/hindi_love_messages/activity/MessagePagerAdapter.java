package com.solnovel.hindi_love_messages.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solnovel.datamanager.Message;

import java.util.List;

/**
 * setMessages must be called before the list is read, since getCount() and getItem() use it without a null
 * check.
 */
public class MessagePagerAdapter extends FragmentStatePagerAdapter {

    private  List<Message> messages;

    public MessagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Returns POSITION_NONE so that pages are rebuilt whenever
     * the data set changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {

        Bundle arguments = new Bundle();
        Fragment fragment  = new MessageFragment();
        // This key must match the one MessageFragment reads.
        arguments.putParcelable("Parcel", messages.get(i));
        fragment.setArguments(arguments);
        return fragment;
    }


    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
