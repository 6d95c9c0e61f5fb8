/*
 * Shows the current child's messages as a chat list. Older pages load in at the top, and new
 * messages are sent from an input field. onResume clears the list and requests the newest page,
 * and each page's next-link is kept in mNextToken so that scrolling to the top fetches the
 * following page, while isLoaded holds back overlapping page requests. A sent message is added at
 * once without an id, and then the insert response replaces it or the error listener removes it.
 * Between onResume and onPause a local broadcast fetches one pushed message and appends it.
 */
package com.obbelix.android.apps.wappa.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbelix.android.apps.wappa.R;
import com.obbelix.android.apps.wappa.WappaBabiesContext;
import com.obbelix.android.apps.wappa.io.model.Message;
import com.obbelix.android.apps.wappa.io.parser.CentroJsonParser;
import com.obbelix.android.apps.wappa.io.parser.MessageJsonParser;
import com.obbelix.android.apps.wappa.io.requestmanager.RequestManager;
import com.obbelix.android.apps.wappa.io.requestmanager.VolleyErrorHelper;
import com.obbelix.android.apps.wappa.ui.adapter.MessageAdapter;
import com.obbelix.android.apps.wappa.ui.view.EditMessage;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends VolleyFragment{

    private EditMessage mEditMessage;
    private ListView mListView;
    private Button mSendButton;

    private MessageAdapter mAdapter;
    private ArrayList<Message> mList = new ArrayList<>();

    /**
     * Server next-link for the following, older page, passed unchanged to getMessages. It is null
     * after onResume, which requests the newest page, and null again once the server reports no
     * further page.
     */
    private String mNextToken = null;
    /**
     * Set true when a page request starts and false on its response or error, so onScroll cannot
     * start a second page request while one is pending.
     */
    private boolean isLoaded = false;

    public static MessageFragment newInstance(Bundle args) {
        MessageFragment fragment = new MessageFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //load dynamic data for child
        if(WappaBabiesContext.getInstance().getChildren() != null){
            loadData();
        } else {
            // The shared child may not be set yet, so loadData is retried once after 3000 ms.
            // There is no further retry if it is still missing then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadData();
                }
            }, 3000);
        }
    }

    private void loadData(){
        // Set toolbar with child data
        if(getActivity() != null) {
            // Expects the hosting activity's layout to contain R.id.toolbar; the subtitle is only
            // set when a child is known.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.title_section_messages));
            if (WappaBabiesContext.getInstance().getChildren() != null) {
                toolbar.setSubtitle(WappaBabiesContext.getInstance().getChildren().getNombreCompletoAlu());
            }
            // NurseryUI
            RequestManager.getInstance().doRequest().getNursery(mNurseryListener, super.mErrorListener);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_messages, container, false);

        mSendButton = (Button) view.findViewById(R.id.textSendButton);
        mListView = (ListView) view.findViewById(R.id.messages_ListView);
        mEditMessage = (EditMessage) view.findViewById(R.id.textinput);

        mAdapter = new MessageAdapter(getActivity(), mList);
        mListView = (ListView) view.findViewById(R.id.messages_ListView);
        mListView.setAdapter(mAdapter);
        // Normal transcript mode scrolls to new rows only when the last row is already visible, so
        // reading older messages is not interrupted by appends.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
                // Load older messages when the top of the list is reached
                if (firstVisibleItem == 0 && mNextToken != null && !isLoaded) {
                    loadMessagesRequest();
                }
            }
        });

        mEditMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting one past the last index moves the list to its end when the input is
                // touched.
                mListView.setSelection(mList.size());
            }
        });

        mEditMessage.setOnEnterPressedListener(new EditMessage.OnEnterPressed() {
            @Override
            public void onEnterPressed() {
                sentMessageRequest();
            }
        });

        mEditMessage.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Hides the keyboard before sending when the IME send action is used.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    sentMessageRequest();
                    return true;
                }
                return false;
            }
        });

        mEditMessage.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The button tracks trimmed text, so input of only spaces keeps it disabled.
                mSendButton.setEnabled(!s.toString().trim().isEmpty());
                mSendButton.setClickable(!s.toString().trim().isEmpty());
            }
        });

        // Starts disabled because the input is empty when the view is created.
        mSendButton.setEnabled(false);
        mSendButton.setClickable(false);

        mSendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sentMessageRequest();
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The list and token are reset on every resume so that paging restarts from the newest
        // page; otherwise the first page would be prepended again as duplicates.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mNextToken = null;

        // Registered here and removed in onPause, so pushed messages are only handled while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("net.wappa.babies.notification.loadmessage"));

        if(WappaBabiesContext.getInstance().getChildren() != null){
            // Load first lot of messages
            loadMessagesRequest();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The fragment may be detached during the 3000 ms delay, and this request
                    // needs the activity.
                    if (getActivity() != null) {
                        loadMessagesRequest();
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private void loadMessagesRequest(){
        // Set before the request is queued so that scroll callbacks arriving meanwhile do not
        // start another one.
        this.isLoaded = true;

        //Clear notifications
        Intent message1 = new Intent("net.wappa.babies.notification.count");
        message1.putExtra("NotificationType", 3);
        message1.putExtra("number", 0);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(message1);

        setRefreshActionButtonState(true);
        // Captures the base listener so the wrapper below can reset isLoaded first and then
        // delegate to it.
        final Response.ErrorListener errorListener = super.mErrorListener;
        RequestManager.getInstance().doRequest().getMessages(mNextToken, mListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoaded = false;
                errorListener.onErrorResponse(error);
            }
        });
    }

    private Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            setRefreshActionButtonState(false);
            ArrayList<Message> newList = new ArrayList<>();
            try {
                for (int i = 0; i < response.getJSONArray("value").length(); i++) {
                    newList.add(MessageJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
                // getString throws when "odata.nextLink" is absent, so a page without the key
                // skips the isNull check. The catch then clears the token by matching the
                // exception text, and the messages already parsed are still added below.
                Log.d("error", response.getString("odata.nextLink"));
                if(!response.isNull("odata.nextLink")){
                    mNextToken = response.getString("odata.nextLink");
                } else {
                    mNextToken = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(e.getMessage().equals("No value for odata.nextLink")){
                    mNextToken = null;
                }
            }
            // The page is reversed and inserted at index 0. For example, page [c, b, a] on the
            // list [d, e] gives [a, b, c, d, e].
            Collections.reverse(newList);
            mList.addAll(0, newList);
            mAdapter.notifyDataSetChanged();

            // Only when an older page was prepended to existing rows does it select the last new
            // row, keeping the user near where they were; for example, 20 rows added to 20
            // existing selects index 19. The first page (equal sizes) and empty pages leave the
            // position alone.
            if(newList.size() < mList.size() && newList.size() > 0){
                mListView.setSelection(newList.size() - 1);
            }

            // Cleared only after the list is updated, which re-enables loading the next page from
            // onScroll.
            isLoaded = false;
        }
    };

    /**
     * Handles a single pushed message: the first entry of "value" is appended at the end as the
     * newest, and the notification count is then cleared.
     */
    private Response.Listener<JSONObject> mNotListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            setRefreshActionButtonState(false);
            try {
                mList.add(MessageJsonParser.parseResult(response.getJSONArray("value").getJSONObject(0)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();

            //Clear notifications
            Intent message1 = new Intent("net.wappa.babies.notification.count");
            message1.putExtra("NotificationType", 3);
            message1.putExtra("number", 0);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(message1);
        }
    };

    /**
     * Matches the insert response to the unsent row by id 0 and equal text, after attaching the
     * current relative to it. Every pending row with the same text is swapped for the same object;
     * set does not change the list's size, so the for-each keeps going.
     */
    private Response.Listener<JSONObject> mInsertListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            setRefreshActionButtonState(false);
            Message message = MessageJsonParser.parseResult(response);
            message.setFamiliare(WappaBabiesContext.getInstance().getRelative());
            for(Message msg : mList){
                if(msg.getIdMen() == 0 && msg.getTextoMen().equals(message.getTextoMen())){
                    // set the message from response
                    mList.set(mList.indexOf(msg), message);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Each entry of "value" is written to the same context slot, so with several entries the last
     * one is kept.
     */
    private Response.Listener<JSONObject> mNurseryListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                for (int i = 0; i < response.getJSONArray("value").length(); i++) {
                    WappaBabiesContext.getInstance().setNursery(CentroJsonParser.parseResult(response.getJSONArray("value").getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shadows the base class field of the same name and is used only for the insert request. It
     * removes the first row still without an id or date, one row per failure, then shows the error
     * text in a dialog if the fragment is attached.
     */
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            setRefreshActionButtonState(false);
            for(Message msg : mList){
                if(msg.getIdMen() == 0 && msg.getFechaMen() == null){
                    mList.remove(msg);
                    // Stops the for-each right after removal so its iterator is not advanced over
                    // the changed list.
                    break;
                }
            }

            mAdapter.notifyDataSetChanged();

            if(getActivity() != null){
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.alert_title_error)
                        .setMessage(VolleyErrorHelper.getMessage(error, getActivity()))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();

            }
        }
    };

    private void sentMessageRequest(){
        // Nothing is sent for blank text or when no relative is set in the context.
        if (mEditMessage.getText().toString().trim().isEmpty() || WappaBabiesContext.getInstance().getRelative() == null) {
            return;
        }
        // Left without an id or date; the insert and error listeners use exactly that to find this
        // pending row.
        Message msg = new Message();
        if(WappaBabiesContext.getInstance().getRelative() != null) {
            msg.setTextoMen(mEditMessage.getText().toString().trim());
            msg.setIdFamMen(WappaBabiesContext.getInstance().getRelative().getIdFam());
            msg.setFamiliare(WappaBabiesContext.getInstance().getRelative());
        }
        // Appended and shown before the request so the message appears immediately; the input is
        // then cleared.
        mList.add(msg);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mListView.getCount());
        mEditMessage.setText("");

        setRefreshActionButtonState(true);
        // The trimmed text kept on the pending row is sent, and the insert listener compares
        // against that same text.
        RequestManager.getInstance().doRequest().insertMessage(msg.getTextoMen(), mInsertListener, mErrorListener);
    }

    //Register reciever when a notification comes
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "idOb" extra is parsed as a long, so a missing or non-numeric value throws
            // NumberFormatException here.
            loadMessage(Long.parseLong(intent.getStringExtra("idOb")));
        }
    };

    private void loadMessage(Long mIdMen){
        // Plays a sound for each pushed message; each player releases itself when playback
        // completes.
        MediaPlayer player = MediaPlayer.create(getActivity().getApplicationContext(), R.raw.thethys);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
        setRefreshActionButtonState(true);
        // Errors go to the base listener, not to this class's override that removes pending rows.
        RequestManager.getInstance().doRequest().getMessage(mIdMen, mNotListener, super.mErrorListener);
    }
}
