/*
 * Maps enum constants to the Android resource IDs generated in R, so other code can ask for a
 * layout, drawable, string or view ID by enum value instead of touching R. Each enum has a
 * matching static getter. The getter switches on the constant and returns the R field of the same
 * name. A constant with no case in its getter yields 0, which is never a valid Android resource
 * ID, so callers can test for it. Adding a constant therefore needs a matching case as well, or
 * lookups for it quietly return 0.
 */
package com.qualerex.resource;

import com.qualerex.HiMeeting.R;

@SuppressWarnings("unused")
/** 资源文件管理器 */
public final class CloudR
{
    /** 布局索引 */
    public enum CloudLayout
    {
        /**
         * Each constant's name matches the R.layout field it stands for, but getLayoutId pairs
         * them through an explicit case, not by name.
         */
        file_pick_layout,
        file_view_item,
        /**
         * splash has no case in getLayoutId, so looking it up returns 0.
         */
        splash,
    }
    /** 返回布局ID，未登记的布局返回 0 */
    public static int getLayoutId(CloudLayout lay)
    {
        // Starts at 0 so that any constant without a case falls through the switch and returns 0.
        int layoutId = 0;
        // Switching on a null enum throws NullPointerException, so lay must not be null; the same
        // holds for the other three getters.
        switch(lay)
        {
            case file_pick_layout:        layoutId = R.layout.file_pick_layout;          break;
            case file_view_item:        layoutId = R.layout.file_view_item;          break;
        }
        return layoutId;
    }
    
    /** 图案ID索引 */
    public enum CloudDrawable
    {
        /* 复选框 */
        btn_check_off_holo_light, btn_check_on_holo_light,
        
        /* 文件列表 */
        file_icon_asp           ,
        file_icon_audio         ,
        file_icon_chm           ,
        file_icon_contact       ,
        file_icon_dox           ,
        file_icon_folder        ,
        file_icon_gzip          ,
        file_icon_html          ,
        file_icon_inf           ,
        file_icon_ini           ,
        file_icon_jar           ,
        file_icon_js            ,
        file_icon_log           ,
        file_icon_pdf           ,
        file_icon_picture       ,
        file_icon_ppt           ,
        file_icon_rar           ,
        file_icon_sys           ,
        file_icon_txt           ,
        file_icon_unknown       ,
        file_icon_video         ,
        file_icon_vsd           ,
        file_icon_xls           ,
        file_icon_xml           ,
        file_icon_zip           ,
        
        /* app图标 */
        ic_launcher
    }
    /** 返回图案ID */
    public static int getDrawableId(CloudDrawable drawable)
    {
        // Every CloudDrawable constant has a case below, so this 0 is returned only if a constant
        // is added without one.
        int drawableId = 0;
        switch(drawable)
        {
            /* app图标 */
            case ic_launcher:       drawableId = R.drawable.ic_launcher;        break;
            
            /* 复选框 */
            case btn_check_off_holo_light:      drawableId = R.drawable.btn_check_off_holo_light;       break;
            case btn_check_on_holo_light:       drawableId = R.drawable.btn_check_on_holo_light;        break;
            
            /* 文件列表 */
            case file_icon_asp          :   drawableId = R.drawable.file_icon_asp        ; break; 
            // The cases need not follow the enum order, because the switch matches by constant,
            // not by position.
            case file_icon_audio        :   drawableId = R.drawable.file_icon_audio      ; break; 
            case file_icon_chm          :   drawableId = R.drawable.file_icon_chm        ; break; 
            case file_icon_contact      :   drawableId = R.drawable.file_icon_contact    ; break; 
            case file_icon_dox          :   drawableId = R.drawable.file_icon_dox        ; break; 
            case file_icon_folder       :   drawableId = R.drawable.file_icon_folder     ; break; 
            case file_icon_gzip         :   drawableId = R.drawable.file_icon_gzip       ; break; 
            case file_icon_html         :   drawableId = R.drawable.file_icon_html       ; break; 
            case file_icon_inf          :   drawableId = R.drawable.file_icon_inf        ; break; 
            case file_icon_ini          :   drawableId = R.drawable.file_icon_ini        ; break; 
            case file_icon_jar          :   drawableId = R.drawable.file_icon_jar        ; break; 
            case file_icon_js           :   drawableId = R.drawable.file_icon_js         ; break; 
            case file_icon_log          :   drawableId = R.drawable.file_icon_log        ; break; 
            case file_icon_pdf          :   drawableId = R.drawable.file_icon_pdf        ; break; 
            case file_icon_picture      :   drawableId = R.drawable.file_icon_picture    ; break; 
            case file_icon_ppt          :   drawableId = R.drawable.file_icon_ppt        ; break; 
            case file_icon_rar          :   drawableId = R.drawable.file_icon_rar        ; break; 
            case file_icon_sys          :   drawableId = R.drawable.file_icon_sys        ; break; 
            case file_icon_txt          :   drawableId = R.drawable.file_icon_txt        ; break; 
            case file_icon_unknown      :   drawableId = R.drawable.file_icon_unknown    ; break; 
            case file_icon_video        :   drawableId = R.drawable.file_icon_video      ; break; 
            case file_icon_vsd          :   drawableId = R.drawable.file_icon_vsd        ; break; 
            case file_icon_xls          :   drawableId = R.drawable.file_icon_xls        ; break; 
            case file_icon_xml          :   drawableId = R.drawable.file_icon_xml        ; break; 
            case file_icon_zip          :   drawableId = R.drawable.file_icon_zip        ; break;
        }
        // The result is an int drawable resource ID, or 0 for a constant that has no case.
        return drawableId;
    }
    
    /** 字符ID */
    public enum CloudString
    {
        /* 全局资源 */
    	IDS_TUNNELPARAM_CFG,
    	/**
    	 * RES_IDS_BK_WEBSVRS holds the base server address that LoginMgr.getUrl reads directly
    	 * from R.string.
    	 */
    	RES_IDS_BK_WEBSVRS,
    	RES_IDS_COMPANYDOMAIN,
    	RES_IDS_COMPANYNAME,
    	RES_IDS_OEMNAME,
    	RES_IDS_PRODUCTNAME_NETMT,
    	RES_IDS_PRODUCTNAME_PSTNMT,

        /* app详情 */
        app_name,
        /**
         * app_name and application_name have no case in getStringId, so both map to 0.
         */
        application_name,
        
        /* 弹出提示 */
        fatal_error_msg,
        /**
         * Of this group only login_fali, net_unavaliable, up_level and upload have cases;
         * fatal_error_msg, ministro_needed_msg, ministro_not_found_msg and start_fali return 0.
         */
        login_fali,
        ministro_needed_msg,
        ministro_not_found_msg,
        net_unavaliable,
        start_fali,
        /**
         * up_level also exists in CloudId, but the enums are separate types, so getStringId gives
         * the R.string entry and getViewId gives the R.id entry.
         */
        up_level,
        upload,
        
        /*选择弹出框 */
        dialog_select_type,
        dialog_type_text,
        dialog_type_audio,
        dialog_type_video,
        dialog_type_image,
        
      /* 菜单按钮 */
        delete,
        /**
         * delete, open and cancel likewise have counterparts in CloudId that resolve through R.id
         * instead.
         */
        open,
        back,
        cancel
        
    }
    /** 字符ID，未登记的字符返回 0 */
    public static int getStringId(CloudString string)
    {
        // Stays 0 for each string constant noted above that has no case.
        int stringId = 0;
        switch(string)
        {
            /* 全局资源 */
        	case  IDS_TUNNELPARAM_CFG                        : stringId = R.string.IDS_TUNNELPARAM_CFG;                    break;
        	case  RES_IDS_BK_WEBSVRS                         : stringId = R.string.RES_IDS_BK_WEBSVRS;                     break;
        	case  RES_IDS_COMPANYDOMAIN                      : stringId = R.string.RES_IDS_COMPANYDOMAIN;                  break;
        	case  RES_IDS_COMPANYNAME                        : stringId = R.string.RES_IDS_COMPANYNAME;                    break;
        	case  RES_IDS_OEMNAME                            : stringId = R.string.RES_IDS_OEMNAME;                        break;
        	case  RES_IDS_PRODUCTNAME_NETMT                  : stringId = R.string.RES_IDS_PRODUCTNAME_NETMT;              break;
        	case  RES_IDS_PRODUCTNAME_PSTNMT                 : stringId = R.string.RES_IDS_PRODUCTNAME_PSTNMT;             break;
                
            case net_unavaliable:             stringId = R.string.net_unavaliable;            break;
            case upload:             stringId = R.string.upload;            break;
            case login_fali:                  stringId = R.string.login_fali;                 break;
            case up_level:               stringId = R.string.up_level; break;
          
           /*选择弹出框 */
            case dialog_select_type:       stringId = R.string.dialog_select_type; break;
            case dialog_type_text:       stringId = R.string.dialog_type_text; break;
            case dialog_type_audio:       stringId = R.string.dialog_type_audio; break;
            case dialog_type_video:       stringId = R.string.dialog_type_video; break;
            case dialog_type_image:       stringId = R.string.dialog_type_image; break;
            
          /* 菜单按钮 */
            case delete:     stringId = R.string.delete; break;
            case open:     stringId = R.string.open; break;
            case back:     stringId = R.string.back; break;
            case cancel:     stringId = R.string.cancel; break;
        }
        return stringId;
    }

    /** view索引 */
    public enum CloudId
    {
        /**
         * Each constant names an R.id view, and all thirteen have a case in getViewId, so none of
         * them resolves to 0.
         */
        cancel,
        file_checkbox,
        file_count,
        file_image,
        file_info_layout,
        file_list,
        file_name,
        file_size,
        modified_time,
        select,
        up_level,
        delete,
        open,
    }
    /** view索引 */
    public static int getViewId(CloudId view)
    {
        // Follows the same pattern as the other getters: the value is 0 until a case assigns the
        // R.id field.
        int viewId = 0;
        switch(view)
        {
            case file_info_layout:    viewId = R.id.file_info_layout;    break;
            case file_name:    viewId = R.id.file_name;    break;
            case file_size:    viewId = R.id.file_size;    break;
            case modified_time:    viewId = R.id.modified_time;    break;
            case file_checkbox:    viewId = R.id.file_checkbox;    break;
            case file_image:    viewId = R.id.file_image;    break;
            case file_count:    viewId = R.id.file_count;    break;
            case file_list:    viewId = R.id.file_list;    break;
          
            case up_level:    viewId = R.id.up_level;    break;
            case cancel:    viewId = R.id.cancel;    break;
            case select:    viewId = R.id.select;    break;
            case delete:    viewId = R.id.delete;    break;
            case open:    viewId = R.id.open;    break;
        }
        // For any non-null constant the value returned is an R.id entry, since every constant is
        // covered above.
        return viewId;
    }
}
