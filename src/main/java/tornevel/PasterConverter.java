/*
 * Converts paster data between three forms: the resource entity from PasterManager, a
 * PasterSaveParam in screen pixels, and a PasterEntity in units normalized by screen width and by
 * 750. toRenderModel builds a render model from a resource, taking text, position, rotation and
 * scale from the save parameter only when its ID matches. toPasterEntity and toSaveParam are
 * inverse mappings; each needs the resource found and its bitmap loaded and not recycled. Each
 * returns null when its input, resource or bitmap is missing.
 */
package tornevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixvivel.android.common.helper.paster_res.PasterResEntity;
import com.ixvivel.android.modules.livepusher.paster.PasterSaveParam;
import com.ixvivel.android.websocket.room_im.entity.PasterEntity;

public final class PasterConverter {
    public static PasterRenderModel toRenderModel(PasterResEntity entity, PasterSaveParam param) {
        if (entity != null) {
            int pasterId = entity.paste_id;
            int layerType = entity.type;
            Bitmap paster = ((PasterManager.PasterManagerHolder) null).getInstance().loadPasterBitmap(entity);
            String text = entity.name;
            int fontColor = 0;
            int inputColor = 0;
            // Both colors are parsed in one try block. If font_color cannot be parsed, inputColor
            // also stays 0; if only the input color fails, fontColor keeps its parsed value.
            try {
                fontColor = Color.parseColor(entity.font_color);
                inputColor = Color.parseColor(entity.font_input_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int textLeft = entity.text_left;
            int textTop = entity.text_top;
            int textWidth = entity.text_width;
            int textHeight = entity.text_height;

            // Integer.MAX_VALUE marks centers that no save parameter has set; the default rotation
            // is 0 and the default scale is 0.8.
            int customCenterX = Integer.MAX_VALUE;
            int customCenterY = Integer.MAX_VALUE;
            float customRotateDegree = 0;
            float customScale = 0.8f;

            // Text alignment is 3 for the default layout and 2 when a matching save parameter
            // places the paster.
            int textAlign = 3;
            if (param != null) {
                if (param.pasterId == pasterId) {
                    text = param.text;
                    customCenterX = param.centerX;
                    customCenterY = param.centerY;
                    customRotateDegree = param.rotateDegree;
                    customScale = param.scale;
                    textAlign = 2;
                }
            }

            PasterRenderModel model = new PasterRenderModel();
            // Resource type 0 becomes render layer 1 with image fields only. Type 1 becomes layer
            // 2 and also carries text, colors and the text box. Any other type leaves the model at
            // its defaults, apart from useDefaultLayout.
            if (layerType == 0) {
                model.pasterId = pasterId;
                model.layerType = 1;
                model.bitmap = paster;
                model.centerX = customCenterX;
                model.centerY = customCenterY;
                model.rotateDegree = customRotateDegree;
                model.scale = customScale;
            } else if (layerType == 1) {
                model.pasterId = pasterId;
                model.layerType = 2;
                model.textAlign = textAlign;
                model.bitmap = paster;
                model.text = text;
                model.fontColor = fontColor;
                model.inputColor = inputColor;
                model.textLeft = textLeft;
                model.textTop = textTop;
                model.textWidth = textWidth;
                model.textHeight = textHeight;
                model.centerX = customCenterX;
                model.centerY = customCenterY;
                model.rotateDegree = customRotateDegree;
                model.scale = customScale;
            }
            // True unless a save parameter with the same ID was applied above.
            model.useDefaultLayout = param == null || param.pasterId != pasterId;
            return model;
        } else {
            return null;
        }
    }

    public static PasterEntity toPasterEntity(Context context, PasterSaveParam param) {
        if (param != null) {
            int pasterId = param.pasterId;
            PasterResEntity paster = ((PasterManager.PasterManagerHolder) null).getInstance().getPaster(pasterId);
            if (paster != null) {
                Bitmap b = ((PasterManager.PasterManagerHolder) null).getInstance().loadPasterBitmap(paster);
                if (b != null && !b.isRecycled()) {
                    // Screen width is the unit for both axes. For example, on a 1080-pixel-wide
                    // screen, centerX 540 becomes 0.5 and centerY 1620 becomes 1.5.
                    int previewResolution = DisplayUtils.getScreenWidth(context);
                    PasterEntity pasterEntity = new PasterEntity();
                    pasterEntity.paster_id = param.pasterId;
                    pasterEntity.text = param.text;
                    pasterEntity.center_x = param.centerX * 1.0f / previewResolution;
                    pasterEntity.center_y = param.centerY * 1.0f / previewResolution;
                    // Size is scale times bitmap pixels over 750. For example, scale 0.8 on a
                    // 375-pixel-wide bitmap gives a width of 0.4.
                    pasterEntity.width = param.scale * b.getWidth() / 750.0f;
                    pasterEntity.height = param.scale * b.getHeight() / 750.0f;
                    // Degrees turn into radians with the sign flipped, so 90 becomes about
                    // -1.5708.
                    pasterEntity.rotate = -(float) Math.toRadians(param.rotateDegree);
                    return pasterEntity;
                }
            }
        }
        return null;
    }

    public static PasterSaveParam toSaveParam(Context context, PasterEntity pasterEntity) {
        if (pasterEntity != null) {
            int pasterId = pasterEntity.paster_id;
            PasterResEntity paster = ((PasterManager.PasterManagerHolder) null).getInstance().getPaster(pasterId);
            if (paster != null) {
                Bitmap b = ((PasterManager.PasterManagerHolder) null).getInstance().loadPasterBitmap(paster);
                if (b != null && !b.isRecycled()) {
                    int previewResolution = DisplayUtils.getScreenWidth(context);
                    PasterSaveParam pasterSaveParm = new PasterSaveParam();
                    pasterSaveParm.pasterId = pasterEntity.paster_id;
                    pasterSaveParm.text = pasterEntity.text;
                    // Inverse of toPasterEntity. The int cast truncates, so 0.5 on a 1081-pixel
                    // screen gives 540.
                    pasterSaveParm.centerX = (int) (pasterEntity.center_x * previewResolution);
                    pasterSaveParm.centerY = (int) (pasterEntity.center_y * previewResolution);
                    pasterSaveParm.rotateDegree = -(float) Math.toDegrees(pasterEntity.rotate);
                    // Scale is recovered from the width alone. For example, width 0.4 on a
                    // 375-pixel bitmap gives 0.4 × 750 / 375 = 0.8.
                    pasterSaveParm.scale = (pasterEntity.width * 750.0f) / b.getWidth();
                    return pasterSaveParm;
                }
            }
        }
        return null;
    }
}
