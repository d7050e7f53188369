/*
 * Holds a list of emotion entries behind a getter and setter, starting as an empty list rather
 * than null.
 */
package com.ixvivel.android.protocols.live;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class EmotionListEntity implements BaseEntity {
   private List<? extends FansGroupEntity.Emotion> emotions = new ArrayList();

   public final List<FansGroupEntity.Emotion> getEmotions() {
      return (List<FansGroupEntity.Emotion>) this.emotions;
   }

   /**
    * The Kotlin null check rejects null with an exception, so this setter never leaves the field
    * null.
    */
   public final void setEmotions(List<? extends FansGroupEntity.Emotion> emotions) {
      Intrinsics.checkNotNullParameter(emotions, "<set-?>");
      this.emotions = emotions;
   }
}
