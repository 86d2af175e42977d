/*
 * Stateless static wrappers, each a single Android or java.util.concurrent call: UTC time zone,
 * failing futures, LocaleList comparison and spans, drag start and system pointer icons.
 */
package unnamed;

import android.content.Context;
import android.icu.util.TimeZone;
import android.os.LocaleList;
import android.text.style.LocaleSpan;
import android.view.PointerIcon;
import android.view.View;

import java.util.concurrent.CompletableFuture;

import retrofit2.HttpException;

public final class PlatformUtils {

    public static TimeZone utcTimeZone(){
        return TimeZone.getTimeZone("UTC");
    }

    public static void failFuture(CompletableFuture<?> future, HttpException cause){
        future.completeExceptionally(cause);
    }

    public static void failFutureWith(CompletableFuture<?> future, Throwable exception){
        future.completeExceptionally(exception);
    }

    /**
     * Equality is delegated to list, so list must be non-null while object may be null, which
     * gives false.
     */
    public static boolean localeListEquals(Object object, LocaleList list){
        return list.equals(object);
    }

    public static LocaleSpan createLocaleSpan(LocaleList localeList){
        return new LocaleSpan(localeList);
    }
    public static boolean startDrag(View view, View.DragShadowBuilder shadowBuilder){
        // Starts a drag with no ClipData, no local state and flags 0; returns whether the platform
        // started it.
        return view.startDragAndDrop(null,shadowBuilder, null, 0);
    }

    // 1000 is the platform's arrow pointer type
    public static PointerIcon systemArrowIcon(Context c){
        return PointerIcon.getSystemIcon(c, 1000);
    }

    // 1002 is the platform's hand pointer type
    public static PointerIcon systemHandIcon(Context c){
        return PointerIcon.getSystemIcon(c, 1002);
    }
}
