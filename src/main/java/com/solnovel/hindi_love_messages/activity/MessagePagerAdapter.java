package com.solnovel.hindi_love_messages.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h;
import androidx.fragment.app.k;

import com.solnovel.datamanager.Message;

import java.util.List;

/**
 * setMessages must be called before the list is read, since c() and n() use it without a null
 * check.
 */
public class MessagePagerAdapter extends k {

    private  List<Message> messages;

    public MessagePagerAdapter(h fm) {
        super(fm);
    }

    @Override
    public int c() {
        return messages.size();
    }

    /**
     * Returns -2 (POSITION_NONE) so that pages are rebuilt whenever
     * the data set changes.
     */
    @Override
    public int d(Object object) {
        return -2;
    }

    @Override
    public Fragment n(int i) {

        Bundle arguments = new Bundle();
        Fragment fragment  = new MessageFragment();
        // This key must match the one MessageFragment reads.
        arguments.putParcelable("Parcel", messages.get(i));
        fragment.g1(arguments);
        return fragment;
    }


    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
