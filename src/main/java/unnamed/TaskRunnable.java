/*
 * Packs many unrelated deferred actions into one Runnable: the constructors store an int kind and
 * an untyped target, and run() casts target to the type that kind expects and performs one action
 * on it. A kind that does not match its target fails only when run() executes, as a
 * ClassCastException. Several actions read or change the target's state under the target's own
 * lock object, so they serialize with other code holding that lock. The second constructor fixes
 * kind at 2.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.HandlerThread;
import android.os.Trace;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.appcompat.widget.Toolbar;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.CameraStateRegistry;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;
import androidx.lifecycle.ComputableLiveData;

import com.google.android.material.sidesheet.SideSheetBehavior;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;
import java.util.concurrent.ExecutorService;

// Runs one of several small tasks on the target, chosen by kind.
public final class TaskRunnable implements Runnable {

    /**
     * Read only by run(); kind never changes after construction.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object task){
        this.kind = kind;
        target = task;
    }

    // The session config is not kept; the task only reports to the callback.
    public TaskRunnable(CaptureSessionConfig.ErrorCallback callback, CaptureSessionConfig config){
        kind = 2;
        target = callback;
    }

    /**
     * Under analyzer.L, clears N and takes the cached image M; M is nulled before e is called, so
     * one cached image reaches e once even if the task runs twice, and e runs with the lock still
     * held.
     */
    private final void processCachedImage() {
        CachingAnalyzer analyzer = (CachingAnalyzer) target;
        synchronized (analyzer.L) {
            analyzer.N = null;
            ImageProxy cachedImage = analyzer.M;
            if (cachedImage != null) {
                analyzer.M = null;
                analyzer.e(cachedImage);
            }
        }
    }

    /**
     * Under resources.lock, only a run that finds released false clears the reader listener,
     * closes the reader, releases the output surface and notifies the close listener, in that
     * order. The flag is set last, so if any step throws it stays false and a later run repeats
     * every step.
     */
    private final void releaseResources() {
        ProcessingResources resources = (ProcessingResources) target;
        synchronized (resources.lock) {
            if (!resources.released) {
                resources.reader.clearListener();
                resources.reader.close();
                resources.outputSurface.release();
                resources.closeListener.onClosed();
                resources.released = true;
            }
        }
    }

    @Override
    public final void run() {
        switch (kind){
                    case 0: {
                        ComposeHostView view = (ComposeHostView) target;
                        // The pending flag is cleared before the checks, so it stays false even
                        // when they throw.
                        view.hoverExitPending = false;
                        MotionEvent event = view.previousMotionEvent;
                        Intrinsics.checkNotNull(event);
                        // 10 is MotionEvent.ACTION_HOVER_EXIT; the stored event must still be that
                        // event, else the task throws instead of sending it.
                        if (event.getActionMasked() != 10) {
                            throw new IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.".toString());
                        }
                        view.sendMotionEvent(event);
                        return;
                    }
                    case 1: {
                        StateRefresher refresher = (StateRefresher) target;
                        // Applies whatever config.value holds when the task runs, not when it was
                        // created.
                        refresher.update(refresher.config.value);
                        return;
                    }
                    case 2: {
                        CaptureSessionConfig.ErrorType errorType = CaptureSessionConfig.ErrorType.SESSION_ERROR_SURFACE_NEEDS_RESET;
                        ((CaptureSessionConfig.ErrorCallback) target).onError();
                        return;
                    }
                    case 3: {
                        CameraDeviceController.DeviceStateCallback.ReopenTask reopenTask = (CameraDeviceController.DeviceStateCallback.ReopenTask) target;
                        // A cancelled reopen does nothing; otherwise the owner must still be
                        // REOPENING or checkState throws, and shouldResumeActively picks
                        // forceOpenCamera over openCamera, both passed true.
                        if (!reopenTask.cancelled) {
                            Preconditions.checkState(reopenTask.parent.owner.state == CameraDeviceController.State.REOPENING, null);
                            if (reopenTask.parent.shouldResumeActively()) {
                                reopenTask.parent.owner.forceOpenCamera(true);
                            } else {
                                reopenTask.parent.owner.openCamera(true);
                            }
                        }
                        return;
                    }
                    case 4: {
                        CameraDeviceController.AvailabilityListener listener = (CameraDeviceController.AvailabilityListener) (CameraStateRegistry.OnOpenAvailableListener) target;
                        // Opens only while the owner is still PENDING_OPEN; in any other state the
                        // callback does nothing.
                        if (listener.owner.state == CameraDeviceController.State.PENDING_OPEN) {
                            listener.owner.openCamera(false);
                        }
                        return;
                    }
                    case 5:
                        ((Refreshable) target).refresh(true);
                        return;
                    case 6:
                        ScheduledWork.execute((ScheduledWork) target);
                        return;
                    case 7:
                        ((ComputableLiveData)target).refreshRunnable.run();
                        return;
                    // cancel(true) may interrupt the thread running the future; a finished future
                    // is left as is.
                    case 8:
                        ((Future) target).cancel(true);
                        return;
                    case 9: {
                        FontMetadataLoader b = (FontMetadataLoader) target;
                        synchronized (b.d) {
                            // If callback h, read under lock b.d, is null, the task returns before
                            // fetching anything.
                            if (b.h == null) {
                                return;
                            }
                        }
                        try {
                            FontsContractCompat.FontInfo fontResult = b.retrieveFontInfo();
                            int resultCode = fontResult.getResultCode();
                            if (resultCode == 2) {
                                synchronized (b.d) {
                                }
                            }
                            // Any non-zero result code, 2 included, becomes a RuntimeException
                            // that the outer catch reports through onFailed.
                            if (resultCode != 0) {
                                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                            }
                            MetadataRepo metadataRepo;
                            try {
                                int traceMode = TraceSupport.mode;
                                // Two trace sections nest here: success ends the inner one after
                                // MetadataRepo.create and the outer one after this block, a
                                // failure in create ends one in each catch, and an earlier failure
                                // ends only the outer one, so every path stays balanced.
                                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                                FontRequestEmojiCompatConfig.FontProviderHelper fontProvider = b.fontProviderHelper;
                                Context context = b.a;
                                fontProvider.getClass();
                                FontsContractCompat.FontInfo[] fonts = {fontResult};
                                // The typeface comes from this single FontInfo with style 0, and
                                // the font file is memory-mapped separately; both are needed for
                                // MetadataRepo.create.
                                Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, fonts, 0);
                                ByteBuffer buffer = TypefaceCompatUtil.mmap(b.a, null, fontResult.getUri());
                                if (buffer == null || typeface == null) {
                                    throw new RuntimeException("Unable to open file.");
                                }
                                try {
                                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                    metadataRepo = MetadataRepo.create(typeface, buffer);
                                } catch (Throwable innerError) {
                                    int innerTraceMode = TraceSupport.mode;
                                    Trace.endSection();
                                    throw innerError;
                                }
                                Trace.endSection();
                            } catch (Throwable buildError) {
                                int traceMode = TraceSupport.mode;
                                Trace.endSection();
                                throw buildError;
                            }
                            Trace.endSection();
                            // The callback is read again under b.d because the fetch ran unlocked;
                            // a null callback drops the result, and b.b() runs after success and
                            // failure alike.
                            synchronized (b.d) {
                                EmojiCompat.MetadataRepoLoaderCallback callback = b.h;
                                if (callback != null) {
                                    callback.onLoaded(metadataRepo);
                                }
                            }
                            b.b();
                        }
                        catch (Throwable throwable) {
                            // Reached by any Throwable from fetching, building or loading,
                            // including the RuntimeExceptions thrown above; it goes to onFailed
                            // only when a callback is set.
                            synchronized (b.d) {
                                EmojiCompat.MetadataRepoLoaderCallback callback = b.h;
                                if (callback != null) {
                                    callback.onFailed(throwable);
                                }
                            }
                            b.b();
                        }
                        return;
                    }
                    case 10:
                        processCachedImage();
                        return;
                    // shutdown lets already submitted tasks finish but rejects new ones, without
                    // waiting for them.
                    case 11:
                        ((ExecutorService) target).shutdown();
                        return;
                    case 12: {
                        CaptureRequest request = (CaptureRequest) target;
                        // Fails the request with ERROR_UNKNOWN and no cause attached.
                        request.onError(new ImageCaptureException(ImageCapture.ERROR_UNKNOWN, "Request is canceled", null));
                        return;
                    }
                    // quitSafely runs messages already due before the looper quits; later-dated
                    // ones are dropped.
                    case 13:
                        ((HandlerThread)target).quitSafely();
                        return;
                    case 14:
                        // Members are released in iteration order; an exception from one stops the
                        // loop and leaves the rest unreleased.
                        for (Releasable releasable : ((ReleaseGroup) target).members) {
                            releasable.release();
                        }
                        return;
                    case 15:
                        releaseResources();
                        return;
                    case 16:
                        ((Invalidatable) target).invalidate();
                        return;
                    case 17: {
                        SheetSettleTask tracker = (SheetSettleTask) target;
                        // While a drag tracker exists and continueSettling returns true, tracker.a
                        // is called with tracker.a; otherwise behavior.s gets it only when
                        // behavior.h equals 2, and any other h ends with no call.
                        tracker.b = false;
                        SheetBehaviorState behavior = tracker.behavior;
                        DragTracker dragTracker = behavior.i;
                        if (dragTracker != null && dragTracker.continueSettling()) {
                            tracker.a(tracker.a);
                        } else if (behavior.h == 2) {
                            behavior.s(tracker.a);
                        }
                        return;
                    }
                    // The processor is passed to its own process method as the argument.
                    case 18:
                        ((Processor)target).process((Processor)target);
                        return;
                    case 19: {
                        KeyboardInputService nB = (KeyboardInputService)target;
                        nB.pendingFrame = null;
                        // Folds queued commands, oldest first, into two tri-state values:
                        // StartInput and StopInput set both, while ShowKeyboard and HideKeyboard
                        // change only showKeyboard and are ignored once startInput is FALSE.
                        // Example: [StartInput, HideKeyboard, ShowKeyboard] gives restartInput
                        // then showSoftInput; [StopInput, ShowKeyboard] gives hideSoftInput then
                        // restartInput; [HideKeyboard] alone gives only hideSoftInput; an empty
                        // queue calls nothing.
                        ValueHolder<Boolean> startInput = new ValueHolder<>();
                        ValueHolder<Boolean> showKeyboard = new ValueHolder<>();
                        GrowableArray commands = nB.commandQueue;
                        int size = commands.size;
                        if (size > 0) {
                            Object[] content = commands.content;
                            int index = 0;
                            do {
                                KeyboardInputService.InputCommand command = (KeyboardInputService.InputCommand) content[index];
                                switch (command) {
                                    case StartInput:
                                        showKeyboard.value = startInput.value = Boolean.TRUE;
                                        break;
                                    case StopInput:
                                        showKeyboard.value = startInput.value = Boolean.FALSE;
                                        break;
                                    case ShowKeyboard:
                                    case HideKeyboard:
                                        if (!Intrinsics.areEqual(startInput.value, Boolean.FALSE)) {
                                            showKeyboard.value = command == KeyboardInputService.InputCommand.ShowKeyboard;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } while (++index < size);
                        }
                        // Emptying the queue after folding makes each command count in this run
                        // only.
                        commands.clear();
                        boolean restart = Intrinsics.areEqual(startInput.value, Boolean.TRUE);
                        InputMethodController controller = nB.inputController;
                        // A start restarts input before the keyboard is shown or hidden; a stop
                        // restarts it afterwards, below.
                        if (restart) {
                            controller.restartInput();
                        }
                        Boolean show = showKeyboard.value;
                        if (show != null) {
                            if (show) {
                                controller.showSoftInput();
                            } else {
                                controller.hideSoftInput();
                            }
                        }
                        if (Intrinsics.areEqual(startInput.value, Boolean.FALSE)) {
                            controller.restartInput();
                        }
                        return;
                    }
                    case 20: {
                        ((Toolbar)target).collapseActionView();
                        return;
                    }
                    case 21:
                        ((PendingCompletion)target).complete();
                        return;
                    case 22:
                        ((UseCaseTask)target).z();
                        return;
                    // Reached for kind 23 and up and for any negative kind, so target must then be
                    // a Surface.
                    default:
                        ((Surface)target).release();
                        return;
                }

    }
}
