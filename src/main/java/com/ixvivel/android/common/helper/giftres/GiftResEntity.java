/*
 * Holds one gift's catalog data and converts it to and from GiftList.GiftBean, mapping bean status
 * 10 to the active flag. Gifts are equal and hash by giftId alone. The MD5 of the effect resource
 * URL names the local cache files: an .svga file under files/svga, a .zip under
 * files/facegifttemp, and a face gift folder name. The validity, deletion, stream and
 * active-resource checks all build on these names.
 */
package com.ixvivel.android.common.helper.giftres;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.GiftList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import tornevel.FileUtils;
import tornevel.Md5Utils;
import tornevel.SdkManager;
import tornevel.AppLogReporter;
import tornevel.StringUtils;

/**
 * Describe the resource entity for gifts
 */
public class GiftResEntity implements BaseEntity {

    public int         giftId;
    public int         category;
    public int         type;
    public int         price;
    public String      giftName;
    public String      picUrl;
    public double      exp;
    public boolean     active = false;
    public List<GiftList.ComboEffectInfo> combo_list;
    public int gift_play_type;
    public long mark_effect_start;
    public long mark_effect_end;
    public String effect_res_url;
    public List<GiftList.EffectDynamicItem> effect_dynamic_items;
    public int face_effect_frames;
    public int markType;
    public String markIcon;
    public String intro;
    public int sort;
    public List<Integer> challenge_selectable_nums;

    public GiftResEntity() {
    }

    /**
     * Leaves picUrl empty rather than null, and every effect field at its default.
     */
    public GiftResEntity(int gift_id, int category, int type, int price, String name, double exp) {
        active = false;
        this.giftId = gift_id;
        this.category = category;
        this.type = type;
        this.price = price;
        this.giftName = name;
        this.picUrl = "";
        this.exp = exp;
    }

    /**
     * Returns null for a null bean; otherwise returns a new entity filled by update.
     */
    public static GiftResEntity from(GiftList.GiftBean bean) {
        if (bean == null) {
            return null;
        }
        GiftResEntity entity = new GiftResEntity();
        entity.update(bean);
        return entity;
    }

    public GiftList.GiftBean toGiftBean() {
        GiftList.GiftBean bean = new GiftList.GiftBean();
        // For status, only the active flag survives a round trip, so any bean status other than 10
        // comes back as 0. Lists are passed by reference, not copied.
        bean.status = active ? 10 : 0;
        bean.gift_id = giftId;
        bean.category = category;
        bean.type = type;
        bean.price = price;
        bean.name = giftName;
        bean.pic = picUrl;
        bean.new_exp = exp;
        bean.combo_list = combo_list;
        bean.gift_play_type = gift_play_type;
        bean.effect_res_url = effect_res_url;
        bean.effect_dynamic_items = effect_dynamic_items;
        bean.mark_type = markType;
        bean.mark_icon = markIcon;
        bean.intro = intro;
        bean.sort = sort;
        bean.challenge_selectable_nums = challenge_selectable_nums;
        bean.mark_effect_start = mark_effect_start;
        bean.mark_effect_end = mark_effect_end;
        bean.face_effect_frames = face_effect_frames;

        return bean;
    }

    public void update(GiftList.GiftBean bean) {
        if (bean == null) {
            return;
        }
        // Status 10 is the only active value. Every field is overwritten, and lists are taken by
        // reference.
        this.active = bean.status == 10;
        this.giftId = bean.gift_id;
        this.category = bean.category;
        this.type = bean.type;
        this.price = bean.price;
        this.giftName = bean.name;
        this.picUrl = bean.pic;
        this.exp = bean.new_exp;
        this.combo_list = bean.combo_list;
        this.gift_play_type = bean.gift_play_type;
        this.effect_res_url = bean.effect_res_url;
        this.effect_dynamic_items = bean.effect_dynamic_items;
        this.markType = bean.mark_type;
        this.markIcon = bean.mark_icon;
        this.intro = bean.intro;
        this.sort = bean.sort;
        this.challenge_selectable_nums = bean.challenge_selectable_nums;
        this.face_effect_frames = bean.face_effect_frames;
        this.mark_effect_start = bean.mark_effect_start;
        this.mark_effect_end = bean.mark_effect_end;
    }

    public boolean isValid() {
        // Ids of zero or below count as invalid.
        return giftId > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GiftResEntity)) {
            return false;
        }
        // Identity is the gift id only, so list contains and remove match entries with the same id
        // even when other fields differ. hashCode follows the same rule.
        return ((GiftResEntity) o).giftId == giftId;
    }

    @Override
    public int hashCode() {
        return giftId;
    }

    // gift res file related method
    public static String getSvgaFolderPath(Context context) {
        // Returns an empty string when there is no context or no files directory.
        if (context != null && context.getFilesDir() != null) {
            return context.getFilesDir().getAbsolutePath() + "/svga";
        }
        return "";
    }

    public String getSvgaFileName() {
        // The cache name comes from the resource URL only, so gifts that share a URL share one
        // file.
        String fileName = Md5Utils.md5(effect_res_url);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            return fileName + ".svga";
        }
    }

    public String getSVGAFilePath(Context context) {
        String svgaFolderPath = getSvgaFolderPath(context);
        String svgaFileName = getSvgaFileName();
        // An empty file name yields an empty path, which the checks below treat as no resource.
        if (TextUtils.isEmpty(svgaFileName)) {
            return "";
        } else {
            return svgaFolderPath + "/" + svgaFileName;
        }
    }

    /**
     * 验证本地缓存的对应的礼物资源是否存在，如果存在但是已损坏,则删除它
     */
    public boolean isValidSVGAResExist(Context context) {
        String specificSVGAFilePath = getSVGAFilePath(context);
        // 如果文件路径为空并不是一个有效的svga文件
        if (TextUtils.isEmpty(specificSVGAFilePath)) {
            return false;
        }
        boolean isSvgFileExists = FileUtils.fileExists(specificSVGAFilePath);
        // 如果文件都不存在,返回false
        if (!isSvgFileExists) {
            return false;
        }
        // 如果文件存在，但文件大小为0,则认为文件是损坏的
        long fileSize = FileUtils.getFileSize(specificSVGAFilePath);
        // Zero-byte files are removed here, so a later download can replace them.
        if (fileSize == 0) {
            deleteSelfSVGARes(context);
            return false;
        }
        return true;
    }

    /**
     * 删除给定礼物本地对应的SVGA资源
     */
    public void deleteSelfSVGARes(Context context) {
        String svgaFilePath = getSVGAFilePath(context);
        // Skips deletion when the path is empty or a single character.
        if (TextUtils.isEmpty(svgaFilePath) || svgaFilePath.length() <= 1) return;
        FileUtils.deleteFile(svgaFilePath);
    }

    public InputStream getSVGAInputStream(Context context) {
        InputStream inputStream = null;
        // Returns null when the file is missing, empty or fails to open. Only the missing or empty
        // case is reported as an error event. A non-null stream is the caller's to close.
        if(isValidSVGAResExist(context)){
            try {
                inputStream = new FileInputStream(new File(getSVGAFilePath(context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppLogReporter.reportErrorEvent(SdkManager.getContext(), "svga_play_fail",
                    null, "333", "");
        }
        return inputStream;
    }

    public boolean isSvgaGift() {
        // Play type 1 marks SVGA gifts and type 2 marks face gifts; any other value is neither.
        return gift_play_type == 1;
    }

    public boolean isFaceGift() {
        return gift_play_type == 2;
    }

    /**
     * Zip download path under facegifttemp; empty when the URL hash is empty.
     */
    public String getFaceGiftZipFilePath(Context context) {
        String rootFolderPath = getFaceGiftZipFolderPath(context);
        String fileName = getFaceGiftFileName();
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            return rootFolderPath + "/" + fileName;
        }
    }

    public static String getFaceGiftZipFolderPath(Context context) {
        if (context != null && context.getFilesDir() != null) {
            return context.getFilesDir().getAbsolutePath() + "/facegifttemp";
        }
        return "";
    }

    /**
     * Returns the absolute facegift path, not just a name.
     */
    public static String getFaceGiftRootFolderName(Context context) {
        if (context != null && context.getFilesDir() != null) {
            return context.getFilesDir().getAbsolutePath() + "/facegift";
        }
        return "";
    }

    public String getFaceGiftFileName() {
        String fileName = Md5Utils.md5(effect_res_url);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            return fileName + ".zip";
        }
    }

    /**
     * The folder name is the bare URL hash, without the .zip extension used by
     * getFaceGiftFileName.
     */
    public String getFaceGiftFolderName() {
        String fileName = Md5Utils.md5(effect_res_url);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            return String.valueOf(fileName);
        }
    }

    public boolean isSupportEffect(){
        // Categories 0 to 2 and face gifts always qualify. Category 3 needs SVGA play type and a
        // non-empty effect URL: category 3 with play type 1 and an empty URL gives false. Any
        // other category qualifies only as a face gift.
        return category == 0 || category == 1 || category == 2
                || isFaceGift()
                || (category == 3 && gift_play_type == 1 && !TextUtils.isEmpty(effect_res_url));
    }

    public boolean isActiveRes(String resName) {
        String svgaFileName = getSvgaFileName();
        // resName must be a bare file name, the hash plus .svga. The comparison ignores case, and
        // an empty name never matches.
        return StringUtils.isNotEmpty(resName) && resName.equalsIgnoreCase(svgaFileName);
    }

    public boolean isActiveFaceGiftRes(String resName) {
        // Matches against the hash folder name, ignoring case.
        String activeFaceGiftFolderName = getFaceGiftFolderName();
        return StringUtils.isNotEmpty(resName) && resName.equalsIgnoreCase(activeFaceGiftFolderName);
    }
}
