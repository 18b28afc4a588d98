/*
 * Shows the signed-in user's prayer list in two sections and lets the user add, edit, delete and
 * mark entries through dialogs. setList reads the user code from the user_info preferences and
 * loads the "Y" and "N" rows through QAdapter.get_mypray_con. For each kind it joins a header,
 * then either the rows or an empty notice, into one MergeAdapter. Tapping a row parses its item
 * text into SELECT_POS, SELECT_YN and SELECT_CON, which the managed dialog 1 reads when it is
 * built; dialog 0 takes new text. Each successful QAdapter.set_mypray call reloads the list
 * through setList, which also runs on every onResume.
 */
package org.teltevik.mypage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teltevik.mypage.comm.Common;
import org.teltevik.mypage.comm.MergeAdapter;
import org.teltevik.mypage.comm.QAdapter;
import org.teltevik.mypage.sub.BaseActivity;
import org.teltevik.mypage.sub.CustomDialog;
import org.teltevik.mypage.sub.MyAdapter;

public class MyPrayer extends BaseActivity{
    
    private static String TAG = "MyPrayer";
    /**
     * dialog holds the managed input dialog (id 0) and dialog_sel the row dialog (id 1);
     * onCreateDialog stores them so the button listeners can cancel the instance that is currently
     * shown.
     */
    private Dialog dialog_sel, dialog;
    
    private ListView lv;
    /**
     * Scratch buffers for the "Y" (0) and "N" (1) sections: setList fills them from the query
     * result, copies them into the matching arrays and clears them again, so they are empty
     * between calls.
     */
    private List<String> idList0 = new ArrayList<String>();
    private List<String> conList0 = new ArrayList<String>();
    private List<String> dtList0 = new ArrayList<String>();
    private List<String> idList1 = new ArrayList<String>();
    private List<String> conList1 = new ArrayList<String>();
    private List<String> dtList1 = new ArrayList<String>();
    /**
     * Hold the last rows loaded for each section; they are replaced on each setList call that
     * finds rows and left as they were when a query returns null.
     */
    private String[] idArr0, conArr0, dtArr0;
    private String[] idArr1, conArr1, dtArr1;
    
    private SharedPreferences PREF;
    /**
     * USER_CD is set in setList, which onResume runs before any dialog can be used. SELECT_POS
     * takes the tapped row's id value rather than its list position, and SELECT_YN takes its Y/N
     * kind.
     */
    private int USER_CD, SELECT_POS;
    private String SELECT_YN, SELECT_CON;
    
    /**
     * Shared by every call to makeToast; each call replaces it with a new toast.
     */
    private static Toast _toast;
    private int Q_KIND_DEL = 0;         // 기도관리삭제함
    private int Q_KIND_IN = 1;          // 기도관리입력함
    private int Q_KIND_UP = 2;          // 기도관리수정함
    private int Q_KIND_FIN = 3;         // 기도관리기도응답함
    private int Q_KIND_ING = 4;         // 응답받은기도 응답취소함

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylist);
        if (savedInstanceState != null) { // 회전 등으로 다시 만들 때: 다시 만들어지는 선택 항목 다이얼로그(1)가 쓰는 값
            SELECT_CON = savedInstanceState.getString("SELECT_CON");
            SELECT_YN = savedInstanceState.getString("SELECT_YN");
            SELECT_POS = savedInstanceState.getInt("SELECT_POS");
        }
        
        lv = (ListView) findViewById(R.id.listview);
        
        LayoutInflater myInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Both rows are added to the ListView before setList installs its adapter; the header
        // takes position 0, which LVitemClick skips.
        LinearLayout footerView = (LinearLayout) myInflater.inflate(R.layout.bottom, null);
        LinearLayout headerView = (LinearLayout) myInflater.inflate(R.layout.mylist_header, null);
        lv.addHeaderView(headerView);
        lv.addFooterView(footerView);
        
        setHeaderHomeBtn();
        ImageView top_img = (ImageView) findViewById(R.id.img);
        top_img.setImageResource(R.drawable.img_top_pray); 
        
        TextView tv_title = (TextView) findViewById(R.id.txt_in_title);
        TextView tv_sub = (TextView) findViewById(R.id.txt_sub);
        tv_title.setText(getResources().getString(R.string.mp_title));
        tv_sub.setText(getResources().getString(R.string.mp_sub));
        
        TextView add_prayer = (TextView) findViewById(R.id.bt_add_list);
        add_prayer.setText(getResources().getString(R.string.btn_add_pray));
        add_prayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the managed input dialog; onCreateDialog builds it only if it was removed
                // or has never been shown.
                showDialog(0);
            }
        });
        // Tiles the top bar image horizontally across the whole width of top_area.
        final BitmapDrawable bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_sub_top));
        bg.setTileModeX(Shader.TileMode.REPEAT);
        RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.top_area);
        rLayout.setBackgroundDrawable(bg);
    }
    
    private void setHeaderHomeBtn(){
        TextView title_txt = (TextView) findViewById(R.id.txt_title);
        TextView goHome =(TextView) findViewById(R.id.bt_gohome);
        TextView goback = (TextView) findViewById(R.id.bt_prev);
        title_txt.setText(getResources().getString(R.string.tt_prayer));
        
        // The back button closes the screen with a left slide; the home button is relabelled as a
        // second add button that opens the same input dialog as bt_add_list.
        goback.setVisibility(View.VISIBLE);
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in_animation, R.anim.left_out_animation);
            }
        });
        
        goHome.setText(getResources().getString(R.string.btn_add));
        goHome.setVisibility(View.VISIBLE);
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(0);
            }
        });
    }
    
    public void setList(){
        // Read on every call, so a change in last_id or LIFE_SEQ_NO shows up at the next resume.
        PREF = getSharedPreferences("user_info",MODE_PRIVATE);
        USER_CD = QAdapter.getUserCode(PREF.getString("last_id", ""), PREF.getString("LIFE_SEQ_NO", ""));
        
        // Index 0 is the "Y" section and index 1 the "N" section; makeHeader and strMessages use
        // the same index to choose their title, background and empty text.
        String[] tempPray = {"Y", "N"};
        Integer menuTXT = 2;
        View[] headItem = new View[2];
        TextView[] headerTX = new TextView[2];
        MyAdapter[] myAdap = new MyAdapter[2];
        
        // A new MergeAdapter is built on every call and replaces the old one at the end, so
        // reloading never stacks sections.
        MergeAdapter mergeAdapter = new MergeAdapter();
        
        String[] strMessages = {getResources().getString(R.string.empty_pray), 
                                                    getResources().getString(R.string.empty_pray)};
        
        for (int i = 0; i < tempPray.length; i++) {
        
            // Each dbArr row is read as id, content and date at indexes 0 to 2. A null result
            // shows the header followed by an empty notice instead of rows.
            String[][] dbArr = QAdapter.get_mypray_con(USER_CD, tempPray[i]);
            if(dbArr != null){
                int prayCnt = dbArr.length;
                List<HashMap<String, Object>> aList = new ArrayList<HashMap<String, Object>>();
                
                if(tempPray[i].equals("Y")){
                    for (int j = 0; j < prayCnt; j++) {
                        idList0.add(dbArr[j][0]);
                        conList0.add(dbArr[j][1]);
                        dtList0.add(dbArr[j][2]);
                    }
                    // The arrays are sized to prayCnt, the number just added, because the list was
                    // empty before the loop; for 3 rows each array has length 3.
                    idArr0 = idList0.toArray(new String[prayCnt]);
                    conArr0 = conList0.toArray(new String[prayCnt]);
                    dtArr0 = dtList0.toArray(new String[prayCnt]);
                    idList0.clear();
                    conList0.clear();
                    dtList0.clear();
                    
                    int arrLength = idArr0.length;
                    for (int j = 0; j < arrLength; j++) {
                        // Each row map also carries its kind and the menu value 2; LVitemClick
                        // later reads "id" and "yn" back from the map's text.
                        HashMap<String, Object> hm = new HashMap<String, Object>();
                        hm.put("id", idArr0[j]);
                        hm.put("con", conArr0[j]);
                        hm.put("dt", dtArr0[j]);
                        hm.put("yn", tempPray[i]);
                        hm.put("menu", menuTXT);
                        aList.add(hm);
                    }
                    
                }else if(tempPray[i].equals("N")){
                    for (int j = 0; j < prayCnt; j++) {
                        idList1.add(dbArr[j][0]);
                        conList1.add(dbArr[j][1]);
                        dtList1.add(dbArr[j][2]);
                    }
                    idArr1 = idList1.toArray(new String[prayCnt]);
                    conArr1 = conList1.toArray(new String[prayCnt]);
                    dtArr1 = dtList1.toArray(new String[prayCnt]);
                    idList1.clear();
                    conList1.clear();
                    dtList1.clear();
                    
                    int arrLength = idArr1.length;
                    for (int j = 0; j < arrLength; j++) {
                        HashMap<String, Object> hm = new HashMap<String, Object>();
                        hm.put("id", idArr1[j]);
                        hm.put("con", conArr1[j]);
                        hm.put("dt", dtArr1[j]);
                        hm.put("yn", tempPray[i]);
                        hm.put("menu", menuTXT);
                        aList.add(hm);
                    }
                }
                
                // create a MyAdapter for the ListView. 
                myAdap[i] = new MyAdapter(this, aList, R.layout.mylist_row, new String[] { "id", "con", "dt", "yn", "menu" }, 
                new int[] { 0, R.id.txt_con, R.id.txt_dt, 0 , 2});
                // The header is added before its adapter so each section shows its title above its
                // rows.
                headItem[i] = makeHeader(headItem[i], headerTX[i], i);
                mergeAdapter.addView(headItem[i]);
                mergeAdapter.addAdapter(myAdap[i]);
            
            }else{
                // make a header
                headItem[i] = makeHeader(headItem[i], headerTX[i], i);
                
                // create a empty item
                View empty = getLayoutInflater().inflate(R.layout.empty_row, null);
                // Both sections use the same empty text from empty_pray.
                TextView tv_empty = (TextView) empty.findViewById(R.id.txt_empty);
                tv_empty.setText(strMessages[i]);
                
                mergeAdapter.addView(headItem[i]);
                mergeAdapter.addView(empty);
            }
        }
        
        // Replaces any earlier adapter; the header and footer added in onCreate stay in place.
        lv.setAdapter(mergeAdapter);
        lv.setOnItemClickListener(new LVitemClick());
    }
    
    
    /**
     * Turns the text of a row map, such as "{con=Morning prayer, id=12, yn=Y}", back into keys and
     * values: splitting on commas, removing braces and splitting on "=" gives con to Morning
     * prayer, id to 12 and yn to Y. Pieces without a value after "=" are dropped, and keys and
     * values are trimmed.
     */
    private HashMap<String, String> getMatchData(String str){
        HashMap<String, String> map = new HashMap<String, String>();
        String[] match = str.split(",");
        
        for(int i=0;i<match.length;i++){
            String[] match2 = match[i].replace("{", "").replace("}", "").split("=");
            if(match2 != null && match2.length>1){
                map.put(match2[0].trim(), match2[1].trim());
            }
        }
        return map;
    }
    

    /**
     * Builds a fresh section title row; the item and tx arguments are overwritten, so only the
     * returned view is used. Index i picks the title and background, 0 for the "Y" section and 1
     * for the "N" section.
     */
    public View makeHeader(View item, TextView tx, int i){
        int[] ID_STR = { R.string.st_pray_now, R.string.st_pray_past};
        int[] IMG_BG = {R.drawable.bg_top_pray_now, R.drawable.bg_top_pray_past};
        item = getLayoutInflater().inflate(R.layout.list_subtitle, null);
        LinearLayout imgLayout = (LinearLayout) item.findViewById(R.id.sub_area);
        tx = (TextView) item.findViewById(R.id.txt_title);
        tx.setText(getResources().getString(ID_STR[i]));
        // Converts the resource value from dp to pixels: a value of 10 at density 1.5 gives 15
        // pixels, applied to the left, top and bottom only.
        int padding = (int)(getResources().getInteger(R.integer.mylist_header_pad) * getResources().getDisplayMetrics().density);
        tx.setPadding(padding, padding, 0, padding);
        imgLayout.setBackgroundResource(IMG_BG[i]);
        return item;
    }

    @Override
    protected Dialog onCreateDialog(int id) {       
        // Called by showDialog only while no dialog with that id is kept; removeDialog discards it
        // so the next showDialog builds it again with current values. Any id other than 0 or 1
        // throws.
        switch (id) {
        case 0:
            return (dialog = chkDialog(dialog, 0));
        case 1:
            return (dialog_sel = chkDialog(dialog_sel, 1));
        default:
            throw new IllegalArgumentException();       
        }
    }
    
    // 기도제목 입력(0) / 선택 항목 관리(1) 다이얼로그 생성
    private Dialog chkDialog(Dialog dg, int num){
        switch (num) {
        case 0:
            // Input dialog: saving with empty text does nothing and keeps the dialog open.
            dg = new Dialog(MyPrayer.this, R.style.custom_input);          
            View content = getLayoutInflater().inflate(R.layout.custom_input, null);
            dg.setContentView(content);
            TextView tx = (TextView) content.findViewById(R.id.dialog_title);
            tx.setText(getResources().getString(R.string.mp_input_title));
            
            final EditText input = (EditText) content.findViewById(R.id.dialog_input);
            dg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.cancel();
                    // Removing the dialog here means the next add starts from a new, empty dialog.
                    removeDialog(0);
                }
            });
                
            Button btnCancel = (Button) content.findViewById(R.id.bt_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling fires the cancel listener above, which removes the dialog.
                    dialog.cancel();
                    input.setText(null);
                }
            });
            
            Button btnSave = content.findViewById(R.id.bt_save);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String safeConvert = input.getText().toString();
                    // Only non-empty text is stored; set_mypray is called with id 0 and Q_KIND_IN
                    // for a new entry, and on success the list is reloaded.
                    if(!(safeConvert.equals("") || safeConvert == null)){
                        /*****************************************
                         * 기도제목 입력
                         *****************************************/
                        if(QAdapter.set_mypray(USER_CD, 0, input.getText().toString(), Q_KIND_IN)){
                            makeToast(getResources().getString(R.string.msg_save_fin));
                            setList();
                        }else{
                            makeToast(getResources().getString(R.string.err_again));
                        }
                        
                        // The dialog is removed whichever way the save went, so the next add
                        // always starts empty.
                        removeDialog(0);
                    }
                }
            });
            return dg;
            
        case 1:
            // Row dialog: built from SELECT_CON, SELECT_YN and SELECT_POS as they are when it is
            // created, which is why LVitemClick sets them before showDialog(1) and onCreate
            // restores them after recreation.
            dg = new Dialog(MyPrayer.this, R.style.custom_input);
            
            View sel = getLayoutInflater().inflate(R.layout.custom_sel_input, null);
            dg.setContentView(sel);           
            final EditText dialog_input = (EditText) sel.findViewById(R.id.dialog_input);
            dialog_input.setText(SELECT_CON);
            // Puts the cursor after the existing text; SELECT_CON must not be null here.
            dialog_input.setSelection(SELECT_CON.length());
                
            dg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog_sel.cancel();
                    removeDialog(1);
                }
            });
            
            Button bt_cancel = sel.findViewById(R.id.bt_cancel);
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sel.cancel();
                    removeDialog(1);
                }
            });
            
            Button bt_del = sel.findViewById(R.id.bt_del);
            bt_del.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       /*****************************************
                        * 기도제목 삭제
                        *****************************************/
                       CustomDialog dialog = new CustomDialog(MyPrayer.this);
                       dialog.setMessage(getResources().getString(R.string.msg_del_confirm));
                       dialog.setPositiveButton(getResources().getString(R.string.btn_del), new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // Runs only after the user confirms in the CustomDialog; on failure
                               // the row dialog stays open so the user can try again.
                               if(QAdapter.set_mypray(USER_CD, SELECT_POS, "", Q_KIND_DEL)){
                                   makeToast(getResources().getString(R.string.msg_del_fin));
                                   setList();
                                   removeDialog(1);
                               }else{
                                   makeToast(getResources().getString(R.string.err_again));
                               }
                           }
                       });
                       dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
                       dialog.show();
                   }
            });
            
            Button bt_modPray = sel.findViewById(R.id.bt_mod);
            bt_modPray.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       /*****************************************
                        * 기도제목 수정
                        *****************************************/
                       String safeConvert = dialog_input.getText().toString();
                       // Empty edited text is refused with a message, and the dialog stays open.
                       if(safeConvert.equals("") || safeConvert == null){
                           makeToast(getResources().getString(R.string.err_empty_con));
                       }else{
                           if(QAdapter.set_mypray(USER_CD, SELECT_POS, safeConvert, Q_KIND_UP)){
                               makeToast(getResources().getString(R.string.msg_mod_fin));
                               setList();
                               removeDialog(1);
                           }else{
                               makeToast(getResources().getString(R.string.err_again));
                           }
                       }
                   }
            });   
               
               Button bt_finPray = sel.findViewById(R.id.bt_fin);
               // Rows of kind "N" get the cancel label and rows of any other kind the finish
               // label; the click handler below picks Q_KIND_FIN for "Y" and Q_KIND_ING otherwise.
               if(SELECT_YN.equals("N")){
                   bt_finPray.setText(getResources().getString(R.string.btn_fin_cancel));
               }else{
                   bt_finPray.setText(getResources().getString(R.string.btn_fin_pray));
               }
               bt_finPray.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       /*****************************************
                        * 기도응답받음,기도응답취소
                        *****************************************/
                       boolean result = false;  
                    if (SELECT_YN.equals("Y")) {
                           result = QAdapter.set_mypray(USER_CD, SELECT_POS, "", Q_KIND_FIN);
                       } else {
                           result = QAdapter.set_mypray(USER_CD, SELECT_POS, "", Q_KIND_ING);
                       }
                       // No message is shown here; the list reloads only on success, and the
                       // dialog closes in either case.
                       if(result){
                           setList();
                       }
                       removeDialog(1);
                   }
               });
            return dg;
        default:
            throw new IllegalArgumentException();
        }
    }

    
    private class LVitemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list header added in onCreate, and the ListView's header wrapper
            // reports id -1 for its header and footer rows, so neither opens the dialog.
            if(position < 1 || id == -1){
                return;
            }else{
                TextView tv = (TextView) view.findViewById(R.id.txt_con);
                SELECT_CON = tv.getText().toString();
    
                Adapter myAdapt =  parent.getAdapter();
                // parent.getAdapter() is the wrapper around the MergeAdapter, so the full list
                // position is passed; the item's text is then parsed by getMatchData.
                String item = myAdapt.getItem(position).toString();
                
                HashMap<String, String> ary = getMatchData(item);
                // A missing id falls back to 1 and a missing kind to "N"; an id that is not a
                // whole number makes parseInt throw.
                SELECT_POS = Integer.parseInt(ary.containsKey("id")? ary.get("id") : "1");
                SELECT_YN = ary.containsKey("yn")? ary.get("yn") : "N";
                
                showDialog(1);
            }
        }
    }
    
    /**
     * Shows a short toast in the middle of the screen and keeps it in _toast.
     */
    public void makeToast(String str){
        _toast = Toast.makeText(MyPrayer.this, str, Toast.LENGTH_SHORT);
        _toast.setGravity(Gravity.CENTER, 0, 0);
        _toast.show();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        Common.DLog.log(TAG, "***          RESUME          ***");
        // Reloads the list each time the screen comes back, which also gives setList its first run
        // after onCreate.
        setList();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection so a row dialog rebuilt after recreation gets the same text, kind
        // and id.
        outState.putString("SELECT_CON", SELECT_CON);
        outState.putString("SELECT_YN", SELECT_YN);
        outState.putInt("SELECT_POS", SELECT_POS);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Adds a log line after the base teardown.
        Common.DLog.log(TAG, "***          DESTROY          ***");
    }

}
