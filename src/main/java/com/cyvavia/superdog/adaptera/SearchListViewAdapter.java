/*
 * Binds scanned AccessPoint records to rows of the wifi_list_item layout in one of two modes,
 * chosen by the professionalModel flag each time a row is bound. Both modes reuse rows through a
 * ViewHolder in the view tag, pick a signal icon from getSignalStrength in four 25-point bands,
 * and show the network name beside it. Simple mode shows only the SSID, centered, plus a connected
 * or no-password tag. Professional mode adds a strength percentage line, remark or translated
 * names, site icons when getUserWifiType is 1, and a type label for wifiType 1 to 6. Each mode
 * sets the visibility of all four views again, because a row may have been bound in the other
 * mode.
 */
package com.cyvavia.superdog.adaptera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.model.AccessPoint;

import java.util.List;

public class SearchListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<AccessPoint> mWifiList;
	private LayoutInflater mLayoutInflater; 
	/**
	 * True selects professional mode and false selects simple mode for every row bound after the
	 * flag is set.
	 */
	private boolean professionalModel;
	

	public SearchListViewAdapter(Context context,List<AccessPoint> wifilist,boolean isProfessional) {
		mContext = context;
		// The inflater is created once here and reused for every new row.
		mLayoutInflater = LayoutInflater.from(mContext);
		mWifiList = wifilist;
		professionalModel = isProfessional;
	}

	
	public boolean isProfessionalModel() {
		return professionalModel;
	}


	/**
	 * Does not call notifyDataSetChanged, so the caller has to refresh the list before visible
	 * rows change mode.
	 */
	public void setProfessionalModel(boolean professionalModel) {
		this.professionalModel = professionalModel;
	}


	/**
	 * Replaces the list and asks the attached view to rebind every visible row.
	 */
	public void setWifilist(List<AccessPoint> wifilist) {
		mWifiList = wifilist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		AccessPoint accessPoint = mWifiList.get(position);
		// A null convertView means no row is available for reuse, so a fresh row is inflated and
		// its children are looked up once.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Because the parent passed is null, the root element's layout_ attributes are not
			// applied to the row.
			convertView = mLayoutInflater.inflate(R.layout.wifi_list_item, null);
			mViewHolder.tv_wifi_ssid = (TextView) convertView
					.findViewById(R.id.tv_wifi_ssid);
			mViewHolder.iv_wifi_signal = (ImageView) convertView
					.findViewById(R.id.iv_wifi_signal);
			mViewHolder.tv_wifi_remark = (TextView) convertView
					.findViewById(R.id.tv_wifi_remark);
			mViewHolder.wifi_type_tv = (TextView) convertView
					.findViewById(R.id.wifi_type_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Clears any background left on the type label by an earlier bind of this recycled row;
		// neither mode sets a background.
		mViewHolder.wifi_type_tv.setBackgroundResource(0);
		
		// The mode is checked per row, so flipping professionalModel and then redrawing switches
		// every visible row.
		if(professionalModel){    //专业模式
			initProfessionalMode(accessPoint,mViewHolder);
		}else{   //简易模式
			initSimpleMode(accessPoint,mViewHolder);
		}
		
		return convertView;
	}
	
	/**
	 * 初始化简易模式
	 * @param accessPoint
	 * @param mViewHolder
	 */
	private void initSimpleMode(AccessPoint accessPoint, ViewHolder mViewHolder) {
		// Made visible first because initSimpleModeWifiTypeIcon may set it to GONE. That call has
		// to come after this line.
		mViewHolder.wifi_type_tv.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE, so the SSID line keeps its place in the layout while simple
		// mode hides it.
		mViewHolder.tv_wifi_ssid.setVisibility(View.INVISIBLE);      //隐藏wifi的SSID 强度
		mViewHolder.iv_wifi_signal.setVisibility(View.VISIBLE);
		mViewHolder.tv_wifi_remark.setVisibility(View.VISIBLE);
		
		//=========================================处理wifi信号图标=======================================//
		initSimpleModeWifiStrengthIcon(accessPoint,mViewHolder);
		//=========================================初始化信号图标下面提示文字=================================//
		initSimpleModeWifiTypeIcon(accessPoint,mViewHolder);
		
		// Simple mode centers the remark vertically with no top margin and no padding, undoing the
		// offset that professional mode may have set on this recycled row.
		RelativeLayout.LayoutParams sp_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		sp_params.leftMargin = 17;
		sp_params.addRule(RelativeLayout.CENTER_VERTICAL);
		sp_params.addRule(RelativeLayout.RIGHT_OF, mViewHolder.iv_wifi_signal.getId());
		mViewHolder.tv_wifi_remark.setPadding(0, 0, 0, 0);
		mViewHolder.tv_wifi_remark.setLayoutParams(sp_params); 
		
		// In simple mode the remark line always shows the raw SSID; remark names and translated
		// names are not used.
		mViewHolder.tv_wifi_remark.setText(accessPoint.getSSID());
	}

   /**
    * 初始化简易模式 WiFi 信号强度提示图标
    * @param accessPoint
    * @param mViewHolder
    */
	private void initSimpleModeWifiStrengthIcon(AccessPoint accessPoint,
			ViewHolder mViewHolder) {
		int wifi_rssi_percent = accessPoint.getSignalStrength();
		// Bands are 76 to 100 for level4, 51 to 75 for level3, 26 to 50 for level2 and 0 to 25 for
		// level1. For example, 60 falls in the second branch and gets a level3 icon. A value
		// outside 0 to 100 matches no branch and sets no image.
		if(wifi_rssi_percent <= 100 && wifi_rssi_percent > 75){    //最佳网络
			// wifiType 5 takes the no-password icon without any check of security.
			if(accessPoint.getWifiType() == 5){ //没有密码的网络
				mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level4);
			}else{
				// A security value of SECURITY_UNKNOWN or SECURITY_NONE gets the no-password icon, the same
				// as wifiType 5. The professional-mode icons use the same rule.
				if(AccessPoint.SECURITY_UNKNOWN == accessPoint.getSecurity() || accessPoint.getSecurity() == AccessPoint.SECURITY_NONE){//没有密码的网络
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level4);
				}else{
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.has_psd__level4);
				}
			}
		}else if(wifi_rssi_percent <= 75 && wifi_rssi_percent > 50){ //良好网络
			if(accessPoint.getWifiType() == 5){ //没有密码的网络
				mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level3);
			}else{
				if(AccessPoint.SECURITY_UNKNOWN == accessPoint.getSecurity() || accessPoint.getSecurity() == AccessPoint.SECURITY_NONE){//没有密码的网络
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level3);
				}else{
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.has_psd__level3);
				}
			}
		}else if(wifi_rssi_percent <= 50 && wifi_rssi_percent > 25){ //一般网络
			if(accessPoint.getWifiType() == 5){ //没有密码的网络
				mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level2);
			}else{
				if(AccessPoint.SECURITY_UNKNOWN == accessPoint.getSecurity() || accessPoint.getSecurity() == AccessPoint.SECURITY_NONE){//没有密码的网络
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level2);
				}else{
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.has_psd__level2);
				}
			}
		}else if(wifi_rssi_percent <= 25 && wifi_rssi_percent >= 0){ //较差网络
			if(accessPoint.getWifiType() == 5){ //没有密码的网络
				mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level1);
			}else{
				if(AccessPoint.SECURITY_UNKNOWN == accessPoint.getSecurity() || accessPoint.getSecurity() == AccessPoint.SECURITY_NONE){//没有密码的网络
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level1);
				}else{
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.has_psd__level1);
				}
			}
		}
	}

	/**
	 * 初始化简易模式 WiFi类型提示文字
	 * @param accessPoint
	 * @param mViewHolder
	 */
	private void initSimpleModeWifiTypeIcon(AccessPoint accessPoint,
			ViewHolder mViewHolder) {
		// Connected is checked first, so a connected open network shows the connected label with
		// its top icon rather than the no-password text.
		if(accessPoint.isConnected()){  //已连接网络
			mViewHolder.wifi_type_tv.setVisibility(View.VISIBLE);
			mViewHolder.wifi_type_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_list_right, 0, 0);
			mViewHolder.wifi_type_tv.setText(R.string.connected);
		}else{
			if(accessPoint.getWifiType() == 5){  //没有密码的网络
				mViewHolder.wifi_type_tv.setVisibility(View.VISIBLE);
				// Removes a top icon that a recycled connected row may still carry.
				mViewHolder.wifi_type_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				mViewHolder.wifi_type_tv.setText("无密码");
			}else{
			    if(AccessPoint.SECURITY_UNKNOWN == accessPoint.getSecurity() || accessPoint.getSecurity() == AccessPoint.SECURITY_NONE){
			    	mViewHolder.wifi_type_tv.setVisibility(View.VISIBLE);
				    mViewHolder.wifi_type_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				    mViewHolder.wifi_type_tv.setText("无密码");
			    }else{
			    	// A secured network that is not connected gets no label, and GONE also frees
			    	// the space the label took.
			    	mViewHolder.wifi_type_tv.setVisibility(View.GONE);
			    }
			}
		}
	}
	
	
	/**
	 * 初始化专业模式
	 * @param accessPoint
	 * @param mViewHolder
	 */
	private void initProfessionalMode(AccessPoint accessPoint, ViewHolder mViewHolder) {
		// All four views are made visible because simple mode may have hidden the SSID line or the
		// type label on this recycled row.
		mViewHolder.wifi_type_tv.setVisibility(View.VISIBLE);
		mViewHolder.tv_wifi_ssid.setVisibility(View.VISIBLE);
		mViewHolder.iv_wifi_signal.setVisibility(View.VISIBLE);
		mViewHolder.tv_wifi_remark.setVisibility(View.VISIBLE);
		//=========================================处理wifi信号图标和网名及强度=======================================//
		initProfessionalModeWifiStrengthIconAndRemark(accessPoint,mViewHolder);
		//==========================================设置wifi类型以及图标===================================/
		switch (accessPoint.getWifiType()) {
            // Labels the row from wifiType and puts that type's icon above the text; values
            // outside 1 to 6 set no label or icon here.
            case 1:  //连接上的网络
            	mViewHolder.wifi_type_tv.setText(R.string.connected);
            	mViewHolder.wifi_type_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_list_right, 0, 0);
            	break;
            	
            case 2:  //已经保存过的网络
            	mViewHolder.wifi_type_tv.setText(R.string.savaed);
            	mViewHolder.wifi_type_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_list_password_sava, 0, 0);
            	break;
            	
            case 3:  //免费网络
            	mViewHolder.wifi_type_tv.setText(R.string.free_network);
            	mViewHolder.wifi_type_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_list_free_net, 0, 0);
            	break;
            	
            case 4: //需要验证的网络
            	mViewHolder.wifi_type_tv.setText(R.string.need_account);
            	mViewHolder.wifi_type_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_list_need_account, 0, 0);
            	break;
            	
            case 5: //无密码公开网络
            	mViewHolder.wifi_type_tv.setText(R.string.open_net);
            	mViewHolder.wifi_type_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_list_open_net, 0, 0);
            	break;
            case 6:  //需要密码链接的
            	mViewHolder.wifi_type_tv.setText(R.string.need_password);
            	mViewHolder.wifi_type_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_list_need_password, 0, 0);
            	break;
		}
	}

	/**
	 * 初始化专业 WiFi 信号强度及网名
	 * @param accessPoint
	 * @param mViewHolder
	 */
	private void initProfessionalModeWifiStrengthIconAndRemark(AccessPoint accessPoint,
			ViewHolder mViewHolder) {
		// Uses the same four bands as simple mode, so 80 selects level4. getUserWifiType picks the
		// icon family: 1 uses a home, work or public icon from getWifiSiteType, and 0 uses the
		// password-based icons. Any other value, or a site type outside 0 to 2, sets no image.
		int wifi_rssi_percent = accessPoint.getSignalStrength();
		if(wifi_rssi_percent <= 100 && wifi_rssi_percent > 75){    //最佳网络
			if(accessPoint.getUserWifiType() == 1){
					switch (accessPoint.getWifiSiteType()) {
	                    case 0:
	                    	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_home_level4);
	                    	break;
	                    case 1:
	                    	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_work_level4);
	                    	break;
	                    case 2:
	                    	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_public_level4);
	                    	break;
					}
			}else if(accessPoint.getUserWifiType() == 0){
				// Open or unknown-security networks use the no-password icons exactly as in simple
				// mode.
				if(accessPoint.getWifiType() == 5){ //没有密码的网络
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level4);
				}else{
					if(AccessPoint.SECURITY_UNKNOWN == accessPoint.getSecurity() || accessPoint.getSecurity() == AccessPoint.SECURITY_NONE){//没有密码的网络
						mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level4);
					}else{
						mViewHolder.iv_wifi_signal.setImageResource(R.drawable.has_psd__level4);
					}
				}
			}
		   
		}else if(wifi_rssi_percent <= 75 && wifi_rssi_percent > 50){ //良好网络
			// For example, site type 1 at strength 60 gets site_work_level3.
			if(accessPoint.getUserWifiType() == 1){
				switch (accessPoint.getWifiSiteType()) {
	                case 0:
	                	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_home_level3);
	                	break;
	                case 1:
	                	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_work_level3);
	                	break;
	                case 2:
	                	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_public_level3);
	                	break;
				}
			}else if(accessPoint.getUserWifiType() == 0){
				if(accessPoint.getWifiType() == 5){ //没有密码的网络
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level3);
				}else{
					if(AccessPoint.SECURITY_UNKNOWN == accessPoint.getSecurity() || accessPoint.getSecurity() == AccessPoint.SECURITY_NONE){//没有密码的网络
						mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level3);
					}else{
						mViewHolder.iv_wifi_signal.setImageResource(R.drawable.has_psd__level3);
					}
				}
			}
			
		}else if(wifi_rssi_percent <= 50 && wifi_rssi_percent > 25){ //一般网络
			if(accessPoint.getUserWifiType() == 1){
				switch (accessPoint.getWifiSiteType()) {
	                case 0:
	                	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_home_level2);
	                	break;
	                case 1:
	                	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_work_level2);
	                	break;
	                case 2:
	                	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_public_level2);
	                	break;
				}
			}else if(accessPoint.getUserWifiType() == 0){
				if(accessPoint.getWifiType() == 5){ //没有密码的网络
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level2);
				}else{
					if(AccessPoint.SECURITY_UNKNOWN == accessPoint.getSecurity() || accessPoint.getSecurity() == AccessPoint.SECURITY_NONE){//没有密码的网络
						mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level2);
					}else{
						mViewHolder.iv_wifi_signal.setImageResource(R.drawable.has_psd__level2);
					}
				}
			}
			
		}else if(wifi_rssi_percent <= 25 && wifi_rssi_percent >= 0){ //较差网络
			if(accessPoint.getUserWifiType() == 1){
				switch (accessPoint.getWifiSiteType()) {
	                case 0:
	                	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_home_level1);
	                	break;
	                case 1:
	                	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_work_level1);
	                	break;
	                case 2:
	                	mViewHolder.iv_wifi_signal.setImageResource(R.drawable.site_public_level1);
	                	break;
				}
			}else if(accessPoint.getUserWifiType() == 0){
				if(accessPoint.getWifiType() == 5){ //没有密码的网络
					mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level1);
				}else{
					if(AccessPoint.SECURITY_UNKNOWN == accessPoint.getSecurity() || accessPoint.getSecurity() == AccessPoint.SECURITY_NONE){//没有密码的网络
						mViewHolder.iv_wifi_signal.setImageResource(R.drawable.no_psd__level1);
					}else{
						mViewHolder.iv_wifi_signal.setImageResource(R.drawable.has_psd__level1);
					}
				}
			}
		}
		//==============================处理WiFi网名的显示边距============================//
		RelativeLayout.LayoutParams sp_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The remark sits 14 from the top with 8 of top padding beside the icon, instead of the
		// centered layout that simple mode uses; simple mode resets both values when the row is
		// reused.
		sp_params.topMargin = 14;
		sp_params.leftMargin = 17;
		sp_params.addRule(RelativeLayout.RIGHT_OF, mViewHolder.iv_wifi_signal.getId());
		mViewHolder.tv_wifi_remark.setLayoutParams(sp_params); 
		mViewHolder.tv_wifi_remark.setPadding(0, 8, 0, 0);
		// Names are chosen by first match: the translated name for system white-list entries, then
		// a non-empty remark name, then the SSID itself.
		if(accessPoint.isSysWhiteList()){
			mViewHolder.tv_wifi_remark.setText(accessPoint.getTranslationName());
			// Example: strength 60 and SSID "Cafe" give "60% , Cafe".
			mViewHolder.tv_wifi_ssid.setText(wifi_rssi_percent+"% , "+accessPoint.getSSID());
		}else{
			if(accessPoint.getRemarkName() != null && !accessPoint.getRemarkName().equals("")){
				mViewHolder.tv_wifi_remark.setText(accessPoint.getRemarkName());
				mViewHolder.tv_wifi_ssid.setText(wifi_rssi_percent+"% , "+accessPoint.getSSID());
			}else{
				mViewHolder.tv_wifi_remark.setText(accessPoint.getSSID());
				// The SSID already fills the remark line here, so this line shows only the
				// percentage, for example "60%".
				mViewHolder.tv_wifi_ssid.setText(wifi_rssi_percent+"%");
			}
		}
	}

	/**
	 * Caches the four child views that are looked up once at inflation; the holder is stored in
	 * the row's tag and read back for recycled rows.
	 */
	static class ViewHolder {   //避免重复findviewById
		TextView tv_wifi_ssid;
		TextView tv_wifi_remark;
		TextView wifi_type_tv;
		ImageView iv_wifi_signal;
	}
}
