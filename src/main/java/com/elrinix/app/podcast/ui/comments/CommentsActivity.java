/*
 * Shows one episode's comments and lets the user post new comments, reply to one, or block or
 * delete one. onCreate reads the episode id from the intent and draws any cached CommentResult
 * from disk, starting a refresh when that cache is missing or stale. Refresh and load-more both go
 * through loadComments, which replaces or extends commentResult and pushes it into CommentAdapter.
 * commentResult is the shared list: the adapter copies it, the popup menu acts on its items, and
 * onStop writes it back to the cache. Choosing reply sets replyMode, so the next send carries the
 * selected comment's id as its parent.
 */
package com.elrinix.app.podcast.ui.comments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.elrinix.app.podcast.PbConf;
import com.elrinix.app.podcast.account.CommentCache;
import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.http.ApiCallback;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.http.ApiSubscriber;
import com.elrinix.app.podcast.http.ResultSubscriber;
import com.elrinix.app.podcast.model.Comment;
import com.elrinix.app.podcast.model.json.CommentResult;
import com.elrinix.app.podcast.model.json.CommonBean;
import com.elrinix.app.podcast.model.json.SendCommentResult;
import com.elrinix.app.podcast.ui.customized.ListItemMenu;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.RxSchedulers;
import com.elrinix.app.podcast.utils.SimpleDiskCache;
import com.elrinix.app.podcast.widget.TitleBar;
import com.elrinix.app.redcast.R;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CommentsActivity extends TitleBarActivity implements OnRefreshListener, OnLoadMoreListener{
    /**
     * Both ids are sent with every list and send request. A missing or empty episodeId makes
     * onCreate finish at once.
     */
    private String episodeId,idTag;
    /**
     * This is a one-shot flag. updateCommentViews opens the keyboard while it is true and clears
     * it inside its delayed runnable, so only the first display of data pops the keyboard.
     */
    private boolean showKeyboard=false;
    private boolean inputLocked=false;
    /**
     * This is true once the current commentResult has been written by onStop. A successful
     * loadComments resets it to false, so the next stop saves the newer list.
     */
    private boolean cacheSaved=false;
    /**
     * This is true while the input is composing a reply to selectedComment. The input's focus
     * listener resets it to false whenever the input loses focus, so clearing focus cancels the
     * reply.
     */
    private boolean replyMode=false;
    private CommentCache commentCache=new CommentCache();

    private LinearLayoutManager layoutManager;
    private CommentAdapter adapter;
    public PopupWindow popupWindow;
    private View popupView;
    private ListItemMenu deleteMenuItem,blockMenuItem;
    private View deleteDivider,blockDivider;

    /**
     * This is the list behind the screen, with paging flag and user rights. It starts from the
     * disk cache, a refresh (offset 0) replaces it, a load-more appends to it, and deletes remove
     * items from it.
     */
    private CommentResult commentResult;
    /**
     * This is the comment the popup menu and a reply act on. showCommentMenu sets it on an item
     * tap, and onCreate sets it from the intent comment.
     */
    private Comment selectedComment;

    private InputMethodManager inputMethodManager;
    private Comment intentComment;

    private EmojiPopup emojiPopup;


    /**
     * Starts this screen. The three extra keys match the ones onCreate reads. showKeyboard asks
     * for the soft keyboard to open after comments are first shown.
     */
    public static void start(Context context, String episodeId, String idTag, boolean showKeyboard) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("id_tag", idTag);
        intent.putExtra("show_keyboard", showKeyboard);
        context.startActivity(intent);
    }

    private List<String> cachedIds=new ArrayList<>();
    /**
     * This fills cachedIds with the liked comment ids from the cache. A null or empty result
     * leaves the previous contents untouched rather than clearing them.
     */
    private void loadCachedList(){
        List<String> ids=commentCache.getLikedCommentIds();
        if(ids!=null && ids.size()>0){
            cachedIds.clear();
            cachedIds.addAll(ids);
        }
    }

    /**
     * If the cached copy is fresh, this fills commentResult and returns without a request.
     * Otherwise it posts setRefreshing(true) to the swipe layout, which is how a network refresh
     * is started in this screen. Posting defers the call until the layout has been attached.
     */
    private void loadCachedComments(){
        try {
            SimpleDiskCache.CacheEntry cacheEntry=commentCache.getEntry(episodeId);
            if(cacheEntry!=null){
                // The cache stores the list as JSON text, so Gson rebuilds a CommentResult from
                // it.
                Type type = new TypeToken<CommentResult>(){}.getType();
                commentResult=new Gson().fromJson(cacheEntry.getContent(),type);
                if(commentResult!=null && commentResult.getComments()!=null && cacheEntry.getExtras()!=null){
                    Logger.d("read cache: comments size = %d",commentResult.getComments().size());
                    Long updateAt=(Long) cacheEntry.getExtras().get("update_time");
                    // The cache is used without a network refresh only while update_time (ms) plus
                    // EPISODE_COMMENTS_CACHE_TIME (s) is still in the future. A missing update_time
                    // fails the unboxing and lands in the catch, which also leads to a refresh.
                    if(updateAt+PbConf.EPISODE_COMMENTS_CACHE_TIME*1000L >= System.currentTimeMillis()){
                        //cache still fresh, no refresh needed
                        return;
                    }
                }
            }
        }catch (Exception e){
            Logger.d("e = %s",e);
        }
        //fetch right now when no valid cache available
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        episodeId = getIntent().getStringExtra("episode_id");
        idTag = getIntent().getStringExtra("id_tag");
        showKeyboard = getIntent().getBooleanExtra("show_keyboard", false);
        // This optional serializable "comment" extra opens the screen ready to reply to that
        // comment.
        intentComment= (Comment) getIntent().getSerializableExtra("comment");
        // Without an episode id no request can be made, so the screen shows a toast and closes
        // before inflating any layout.
        if(TextUtils.isEmpty(episodeId)){
            AppUtils.showToast(R.string.invalid_param,this,Toast.LENGTH_SHORT);
            finish();
            return;
        }
        Logger.d("in comments activity:episode id= %s",episodeId);
        Logger.d("in comments activity:showKeyboard=%b",showKeyboard);
        inflateContentLayout(R.layout.activity_comments);
        ButterKnife.bind(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTitleBar();
        initViews();
        loadCachedList();
        loadCachedComments();
        if(commentResult!=null){
            updateCommentViews();
        }
        if(intentComment!=null){
            selectedComment=intentComment;
            focusReplyInput();
        }
    }

    @Override
    protected void onStop() {
        if(commentResult!=null && !cacheSaved && commentResult.getComments()!=null){
            commentCache.saveComments(episodeId,commentResult);
            Logger.d("on stop:comments size = %d",commentResult.getComments().size());
        }
        cacheSaved=true;
        dismissMenu();
        super.onStop();
    }

    /**
     * The adapter keeps its own copy of the list. Changes made to commentResult's list reach the
     * screen only when setComments is called again, as deleteComment and updateCommentViews do.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder>{
        private Context context;
        private LayoutInflater inflater;
        private List<Comment> comments = new ArrayList<>();

        public CommentAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Logger.d("====onCreateViewHolder");
            View view=inflater.inflate(R.layout.comment_list_item_layout,parent,false);
            return new CommentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            holder.bind(comments.get(position));
        }

        /**
         * This clears the adapter's list and copies every element of data into it, then redraws
         * all rows.
         */
        public void setComments(List<Comment> data){
            this.comments.clear();
            this.comments.addAll(data);
            Logger.d("setdata: data= "+data.toString());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            Logger.d("data.size="+comments.size());
            return comments.size();
        }

        public class CommentViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatarView;
            public TextView nicknameView;
            public TextView timeView;
            public EmojiTextView contentView,parentContentView;
            /**
             * bind sets this field each time the row is reused. The shared click listener reads
             * it, so a tap always refers to the comment the row currently shows.
             */
            private Comment comment;
            public LinearLayout contentContainer,usernameContainer;

            public CommentViewHolder(final View itemView) {
                super(itemView);
                avatarView=(ImageView)itemView.findViewById(R.id.iv_user_head);
                nicknameView=(TextView)itemView.findViewById(R.id.tv_user_nickname);
                timeView=(TextView)itemView.findViewById(R.id.tv_create_time);
                contentView=(EmojiTextView)itemView.findViewById(R.id.tv_comment_content);
                parentContentView=(EmojiTextView)itemView.findViewById(R.id.tv_parent_content);
                contentContainer=(LinearLayout)itemView.findViewById(R.id.ll_comment_content_container);
                usernameContainer=(LinearLayout)itemView.findViewById(R.id.ll_username_container);
                // A tap on the name or the text opens the action menu for this row's comment. Taps
                // are ignored while inputLocked is true.
                View.OnClickListener onClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!inputLocked){
                            showCommentMenu(comment);
                        }
                    }
                };
                usernameContainer.setOnClickListener(onClickListener);
                contentContainer.setOnClickListener(onClickListener);
            }

            private SpannableString buildReplyText() {
                SpannableString sp=null;
                if(comment!=null && comment.getContent()!=null && comment.getParent_comment()!=null){
                    String username=String.format("@%s",comment.getParent_comment().getUser_profile()!=null ? comment.getParent_comment().getUser_profile().getNickname() : "me");
                    sp=new SpannableString("Reply "+username+":"+comment.getContent());
                    sp.setSpan(new ForegroundColorSpan(pbColor),6,6+username.length(),0);
                    sp.setSpan(new RelativeSizeSpan(1.1f),6,6+username.length(),0);
                }
                return sp;
            }

            private SpannableString buildParentQuote(){
                SpannableString sp=null;
                if(comment!=null && comment.getContent()!=null && comment.getParent_comment()!=null){
                    String username=String.format("@%s",comment.getParent_comment().getUser_profile()!=null ? comment.getParent_comment().getUser_profile().getNickname() : "me");
                    sp=new SpannableString(username+":"+comment.getParent_comment().getContent());
                    sp.setSpan(new ForegroundColorSpan(pbColor),0,username.length(),0);
                    sp.setSpan(new RelativeSizeSpan(1.1f),0,username.length(),0);
                }
                return sp;
            }

            /**
             * The avatar is loaded by Glide, cropped to a circle, with the default logo as
             * placeholder and on error. Without a user profile, only the nickname is set, to "me".
             */
            public void bind(Comment comment){
                Logger.d("comment = "+comment.toString());
                this.comment=comment;
                if (comment.getUser_profile()!=null){
                    DrawableTypeRequest request = Glide.with(context).load(comment.getUser_profile().getPhoto());
                    request.placeholder(R.mipmap.my_pdc_logo_default);
                    request.error(R.mipmap.my_pdc_logo_default);
                    request.bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(context)});
                    request.into(avatarView);
                    nicknameView.setText(comment.getUser_profile().getNickname());
                }else{
                    nicknameView.setText("me");
                }

                // Top-level comments show plain text and hide the quote view. Replies use both
                // span builders.
                if(comment.getParent_comment()==null){
                    contentView.setText(comment.getContent());
                    parentContentView.setVisibility(View.GONE);
                }else{
                    contentView.setText(buildReplyText());
                    parentContentView.setVisibility(View.VISIBLE);
                    parentContentView.setText(buildParentQuote());
                }
                // create_time is in seconds, so it is scaled to milliseconds before subtracting.
                // For a comment made 90 s ago, the difference is 90000 ms, and that is what
                // formatTimeAgo receives.
                Date now = new Date();
                Date date = new Date(comment.getCreate_time()*1000L);
                timeView.setText(AppUtils.formatTimeAgo(now.getTime() - date.getTime()));
            }
        }
    }

    @OnClick(R.id.btn_send)
    public void onSend(View view) {
        if(replyMode){
            sendComment(selectedComment.getId());
            replyMode=false;
        }else{
            sendComment(null);
        }
    }

    @BindView(R.id.swipe_target)
    RecyclerView recyclerView;

    @BindView(R.id.ll_comment_root)
    LinearLayout llRoot;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @BindView(R.id.et_comments)
    EmojiEditText etComment;

    @BindView(R.id.tv_no_comment_yet)
    TextView noCommentsYet;

    @BindView(R.id.iv_comments_brow)
    ImageView ivCommentBrow;

    @BindView(R.id.btn_send)
    Button btnSend;

    /**
     * The menu is dismissed before any action runs. Block, delete and reply act only when a
     * comment is selected. Cancel falls to the default branch, so it only closes the menu.
     */
    private View.OnClickListener  menuClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissMenu();
            switch (v.getId()){
                case R.id.comment_block:
                    if(selectedComment!=null){
                        blockComment(selectedComment.getId());
                    }
                    break;
                case R.id.comment_delete:
                    if(selectedComment!=null){
                        deleteComment(selectedComment.getId());
                    }
                    break;
                case R.id.comment_reply:
                    if(selectedComment!=null){
                        focusReplyInput();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The delete item and its divider are shown only when the server's rights list contains
     * "delete". Block and its divider are always hidden here. The popup opens at the bottom of the
     * root layout.
     */
    private void showCommentMenu(Comment comment){
        selectedComment=comment;
        if(commentResult.getRights().contains("delete")){
            deleteMenuItem.setVisibility(View.VISIBLE);
            deleteDivider.setVisibility(View.VISIBLE);
        }else{
            deleteMenuItem.setVisibility(View.GONE);
            deleteDivider.setVisibility(View.GONE);
        }
        blockMenuItem.setVisibility(View.GONE);
        blockDivider.setVisibility(View.GONE);
        if(popupWindow!=null){
            popupWindow.showAtLocation(llRoot, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onLoadMore() {
        Logger.d("===on loadmore");
        if(commentResult!=null && commentResult.getComments()!=null){
            loadComments(commentResult.getComments().size(),20);
        }
    }

    @Override
    public void onRefresh() {
        Logger.d("===on onRefresh");
        loadComments(0,20);
    }

    /**
     * When the server has said there are no more pages and a load-more is running, this shows a
     * toast, stops both spinners, turns off load-more and sends no request. A refresh still goes
     * through in that state.
     */
    private void loadComments(int offset,int pageSize){
        if(commentResult!=null && !commentResult.isHas_more()){
            if(swipeToLoadLayout.isLoadingMore()){
                AppUtils.showToast(getString(R.string.no_more_comments),this, Toast.LENGTH_SHORT, Gravity.CENTER);
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                swipeToLoadLayout.setLoadMoreEnabled(false);
                return;
            }
        }
        addSubscription(ApiClient.getApi().requestCommentsOfEpisode(offset, pageSize, episodeId, idTag)
                .compose(RxSchedulers.<CommentResult>applySchedulers())
                .subscribe(new ApiSubscriber<CommentResult>(new ApiCallback<CommentResult>(this) {
                    @Override
                    public void onComplete() {
                        // This runs after both success and failure paths, so both spinners are
                        // always stopped.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                    }

                    @Override
                    public void onSuccess(CommentResult result) {
                        if (result != null) {
                            // Refresh and load-more share this callback, and the offset tells
                            // them apart, as the refreshing state is cleared when the screen
                            // pauses. A refresh (offset 0) replaces the whole result; a load-more
                            // appends into the existing list.
                            if(offset==0){
                                commentResult=result;
                            }else{
                                commentResult.setRights(result.getRights());
                                commentResult.getComments().addAll(result.getComments());
                                commentResult.setHas_more(result.isHas_more());
                            }
                            updateCommentViews();
                            cacheSaved=false;
                        }
                        // After a refresh, load-more is enabled again, since it may have been
                        // turned off when the previous list ended. The list also scrolls back to
                        // the top.
                        if(offset==0){
                            swipeToLoadLayout.setLoadMoreEnabled(true);
                            recyclerView.scrollToPosition(0);
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                }, this)));
    }

    /**
     * The toast shows the success text when the response carries any msg, otherwise the server's
     * error text. The list is left unchanged.
     */
    private void blockComment(final String commentId){
        addSubscription(ApiClient.getApi().blockOneComment(commentId,"")
                .compose(RxSchedulers.<CommonBean>applySchedulers())
                .subscribe(new ResultSubscriber<CommonBean>(new ResultSubscriber.ResultCallback<CommonBean>() {
                    @Override
                    public void onNext(CommonBean data) {

                        if (data != null) {
                            String msg="";
                            if(data.getMsg()!=null){
                                msg=getString(R.string.success);
                            }else{
                                msg=data.getError();
                            }
                            AppUtils.showToast(msg,CommentsActivity.this, Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger.d("blockOneComment:onFailure");
                        showToast(message);
                    }
                }, this)));
    }

    /**
     * The comment is removed locally only when the server reports no error. The shortened list is
     * then pushed to the adapter.
     */
    private void deleteComment(final String commentId){
        addSubscription(ApiClient.getApi().deleteOneComment(commentId,"")
                .compose(RxSchedulers.<CommonBean>applySchedulers())
                .subscribe(new ResultSubscriber<CommonBean>(new ResultSubscriber.ResultCallback<CommonBean>() {
                    @Override
                    public void onNext(CommonBean data) {
                        Logger.i("delete one comment:%s", String.valueOf(data));
                        if(data!=null && data.getError()==null){
                            removeCommentFromList(commentId);
                            adapter.setComments(commentResult.getComments());
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        showToast(message);
                    }
                }, this)));
    }

    /**
     * This removes only the first comment with a matching id. Going through the iterator's remove
     * lets the list shrink while it is being walked.
     */
    private void removeCommentFromList(String commentId){
        Logger.d("removeOneCommen:" + commentId);
        Iterator<Comment> itr=commentResult.getComments().iterator();
        while (itr.hasNext()){
            Comment comment= itr.next();
            if(comment.getId().equals(commentId)){
                itr.remove();
                Logger.d("removeOneCommen: comment.getId() = " + comment.getId());
                break;
            }
        }
    }
    /**
     * The text is trimmed before checking. More than 2000 chars shows a toast, and empty text is
     * dropped silently. On success the input is cleared, the keyboard hidden and a refresh started
     * so the new comment appears.
     */
    private void sendComment(String replyTo) {
        final String content = etComment.getText().toString().trim();
        if (content.length() > 2000) {
            AppUtils.showToast(getString(R.string.comment_too_long),this, Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        if (content.length() < 1) {
            return;
        }
        addSubscription(ApiClient.getApi().sendOneComment(episodeId,idTag, content,replyTo)
                .compose(RxSchedulers.<SendCommentResult>applySchedulers())
                .subscribe(new ResultSubscriber<SendCommentResult>(new ResultSubscriber.ResultCallback<SendCommentResult>() {
                    @Override
                    public void onNext(SendCommentResult data) {
                        etComment.setText("");
                        etComment.clearFocus();
                        hideKeyboard();
                        AppUtils.showToast(getString(R.string.success),CommentsActivity.this,Toast.LENGTH_SHORT,Gravity.CENTER);
                        swipeToLoadLayout.setRefreshing(true);
                        //refresh data show recent comment
                    }

                    @Override
                    public void onFailure(String message) {
                       showToast(message);
                    }
                }, this)));
        // This runs as soon as the request is issued, whatever its outcome, so the disk copy for
        // this episode is dropped.
        commentCache.removeComments(episodeId);
    }

    private void dismissMenu(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * The menu view is inflated once and reused. Its item references are kept so that
     * showCommentMenu can toggle their visibility. Making the popup focusable with a background
     * lets it close on a back press or an outside tap.
     */
    private void initPopupMenu(){
        popupView = LayoutInflater.from(CommentsActivity.this).inflate(R.layout.comments_pop_menu_layout,null);
        ListItemMenu replyMenuItem=(ListItemMenu)popupView.findViewById(R.id.comment_reply);
        replyMenuItem.setOnClickListener(menuClickListener);
        deleteMenuItem=(ListItemMenu)popupView.findViewById(R.id.comment_delete);
        deleteMenuItem.setOnClickListener(menuClickListener);
        blockMenuItem=(ListItemMenu)popupView.findViewById(R.id.comment_block);
        blockMenuItem.setOnClickListener(menuClickListener);
        popupView.findViewById(R.id.cancel_menu).setOnClickListener(menuClickListener);
        deleteDivider=popupView.findViewById(R.id.comment_delete_divider);
        blockDivider=popupView.findViewById(R.id.comment_block_divider);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_menu_anim);
    }

    @BindColor(R.color.elrinix_color)
    int pbColor;

    @BindColor(R.color.pb_red)
    int pbRedColor;

    @BindColor(R.color.list_item_little)
    int listLittleColor;

    @BindView(R.id.comments_edit_view)
    LinearLayout llCommentsEditView;

    @BindView(R.id.tv_login_hints)
    TextView tvLoginHints;
    private void initTitleBar(){
        // The left button closes the screen, and the right button does nothing.
        getTitleBar().setDisplay(5);
        getTitleBar().init(R.drawable.icon_left_bg, 0, R.string.comments);
        titleBar.setListener(new TitleBar.TitleClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
    }


    /**
     * Reply state shows up in the input hint. On focus in reply mode, the hint names the reply
     * target, "me" when it has no profile, and the cursor moves to the end of the text. Losing
     * focus cancels reply mode and restores the default hint.
     */
    private void initViews(){
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter=new CommentAdapter(this);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("onFocusChange:"+hasFocus);
                if(inputLocked){
                    return;
                }
                if(hasFocus){
                    if(replyMode){
                        etComment.setHint(getString(R.string.comment_reply)+" "+(selectedComment.getUser_profile()!=null ? selectedComment.getUser_profile().getNickname() : "me")+":");
                    }else{
                        etComment.setHint(getString(R.string.leave_your_comments));
                    }
                    etComment.setSelection(etComment.getText().toString().length());
                }else{
                    replyMode=false;
                    etComment.setHint(getString(R.string.leave_your_comments));
                }
            }
        });
        // The keyboard's send action goes through onSend, the same path as the send button.
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onSend(null);
                    return true;
                }
                return false;
            }
        });
        emojiPopup = EmojiPopup.Builder.fromRootView(llRoot).build(etComment);
        // The input is focused before the emoji panel is toggled, so that emojis are typed into
        // it.
        ivCommentBrow.setOnClickListener(view -> {
            Logger.d("on comment brow opened...");
            etComment.requestFocus();
            emojiPopup.toggle();
        });

        initPopupMenu();
    }

    /**
     * This pushes commentResult into the adapter. An empty list shows the "no comments" text in
     * place of the swipe layout. The 100 ms delay lets the input take focus before the keyboard is
     * requested.
     */
    private void updateCommentViews(){
        if(commentResult!=null && adapter!=null){
            adapter.setComments(commentResult.getComments());
            if(commentResult.getComments().size()<=0){
                noCommentsYet.setVisibility(View.VISIBLE);
                swipeToLoadLayout.setVisibility(View.GONE);
            }else{
                noCommentsYet.setVisibility(View.GONE);
                swipeToLoadLayout.setVisibility(View.VISIBLE);
            }
        }
        if(showKeyboard && etComment!=null){
            etComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etComment.requestFocus();
                    inputMethodManager.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                    showKeyboard=false;
                }
            },100);
        }
    }

    /**
     * replyMode is set before requestFocus so that the focus listener shows the reply hint. The
     * keyboard request is posted so it runs after focus has settled.
     */
    private void focusReplyInput(){
        replyMode=true;
        etComment.requestFocus();
        etComment.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(etComment,InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutside(view, ev)) {
                if(emojiPopup.isShowing()){
                    emojiPopup.dismiss();
                }
                if (inputMethodManager!=null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);// 隐藏键盘
                    etComment.clearFocus();
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean isTouchOutside(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (AppUtils.isPointInView(x, y, titleBar.leftBtn)) {
            Logger.d("===========================-3-3");
            return false;
        }
        if (AppUtils.isPointInView(x, y, ivCommentBrow)) {
            Logger.d("===========================-2-2");
            return false;
        }
        if (AppUtils.isPointInView(x, y, btnSend)) {
            Logger.d("===========================-1-1");
            return false;
        }
        Logger.d("===========================00");
        if (view != null && (view instanceof EditText)) {
            Logger.d("===========================11");
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        Logger.d("===========================33");
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        tvLoginHints.setVisibility(View.GONE);
        llCommentsEditView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        if(swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
        hideKeyboard();
        super.onPause();
    }
}
