/*
 * Declares abstract classes, enums and fun interfaces that give TaskRunnable and ActionDispatcher
 * fields to read and hooks to call. Apart from ScheduledWork's static execute, none of them holds
 * logic. Every lateinit field must be assigned before it is read, otherwise Kotlin throws
 * UninitializedPropertyAccessException.
 */
package unnamed

import android.content.Context
import android.view.MotionEvent
import android.view.Surface
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.CameraStateRegistry
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig

// Smallest stand-ins for the library internals that TaskRunnable and ActionDispatcher name
// (Compose host view and keyboard, CameraX camera/analyzer/capture internals, emoji2 font
// loader, side-sheet settling).

class CaptureSessionConfig {
    enum class ErrorType { SESSION_ERROR_SURFACE_NEEDS_RESET }

    fun interface ErrorCallback {
        fun onError()
    }
}

abstract class CachingAnalyzer {
    @JvmField val L = Any()
    @JvmField var N: Any? = null
    @JvmField var M: ImageProxy? = null

    abstract fun e(image: ImageProxy)
}

/**
 * released starts false. reader, outputSurface and closeListener have no value until assigned.
 */
abstract class ProcessingResources {
    @JvmField val lock = Any()
    @JvmField var released = false
    lateinit var reader: Reader
    lateinit var outputSurface: Surface
    lateinit var closeListener: CloseListener

    interface Reader {
        fun clearListener()
        fun close()
    }

    fun interface CloseListener {
        fun onClosed()
    }
}

/**
 * No hover exit is pending and no previous event is held until these are set.
 */
abstract class ComposeHostView {
    @JvmField var hoverExitPending = false
    @JvmField var previousMotionEvent: MotionEvent? = null

    abstract fun sendMotionEvent(event: MotionEvent)
}

abstract class StateRefresher {
    lateinit var config: ValueHolder<Any?>

    abstract fun update(value: Any?)
}

abstract class CameraDeviceController {
    /**
     * state is null until assigned and otherwise holds one of the two enum values below.
     */
    @JvmField var state: State? = null

    abstract fun forceOpenCamera(fromScheduledCameraReopen: Boolean)
    abstract fun openCamera(fromScheduledCameraReopen: Boolean)

    enum class State { PENDING_OPEN, REOPENING }

    abstract class DeviceStateCallback {
        lateinit var owner: CameraDeviceController

        abstract fun shouldResumeActively(): Boolean

        abstract class ReopenTask {
            /**
             * A task starts out not cancelled; parent must be assigned before use.
             */
            @JvmField var cancelled = false
            lateinit var parent: DeviceStateCallback
        }
    }

    abstract class AvailabilityListener : CameraStateRegistry.OnOpenAvailableListener {
        lateinit var owner: CameraDeviceController
    }
}

fun interface Refreshable {
    fun refresh(force: Boolean)
}

fun interface ScheduledWork {
    fun execute()

    companion object {
        // Forwards to the given work's own execute, so Java callers can use a static call.
        @JvmStatic
        fun execute(work: ScheduledWork) = work.execute()
    }
}

abstract class FontMetadataLoader {
    @JvmField val d = Any()
    /**
     * Stays null until a callback is assigned.
     */
    @JvmField var h: EmojiCompat.MetadataRepoLoaderCallback? = null
    lateinit var fontProviderHelper: FontRequestEmojiCompatConfig.FontProviderHelper
    lateinit var a: Context

    abstract fun retrieveFontInfo(): FontsContractCompat.FontInfo
    abstract fun b()
}

object TraceSupport {
    /**
     * A process-wide mutable int that starts at 0.
     */
    @JvmField var mode = 0
}

fun interface CaptureRequest {
    fun onError(error: ImageCaptureException)
}

abstract class ReleaseGroup {
    lateinit var members: List<Releasable>
}

fun interface Invalidatable {
    fun invalidate()
}

abstract class SheetSettleTask {
    @JvmField var a = 0
    @JvmField var b = false
    lateinit var behavior: SheetBehaviorState

    abstract fun a(targetState: Int)
}

abstract class SheetBehaviorState {
    /**
     * i is null until set, and h starts at 0.
     */
    @JvmField var i: DragTracker? = null
    @JvmField var h = 0

    abstract fun s(state: Int)
}

fun interface DragTracker {
    fun continueSettling(): Boolean
}

fun interface Processor {
    fun process(processor: Processor)
}

abstract class KeyboardInputService {
    /**
     * Nothing is pending at first; commandQueue and inputController must be assigned before use.
     */
    @JvmField var pendingFrame: Any? = null
    lateinit var commandQueue: GrowableArray
    lateinit var inputController: InputMethodController

    /**
     * Four commands, one for each start or stop of input and each show or hide of the keyboard.
     */
    enum class InputCommand { StartInput, StopInput, ShowKeyboard, HideKeyboard }
}

abstract class GrowableArray {
    /**
     * Starts with size 0 and an empty array; clearing is left to subclasses.
     */
    @JvmField var size = 0
    @JvmField var content: Array<Any?> = emptyArray()

    abstract fun clear()
}

interface InputMethodController {
    fun restartInput()
    fun showSoftInput()
    fun hideSoftInput()
}

fun interface PendingCompletion {
    fun complete()
}

fun interface UseCaseTask {
    fun z()
}

abstract class IntentReceiverHost {
    lateinit var changeListener: ChangeListener

    fun interface ChangeListener {
        fun onChange()
    }
}

class SurfaceSupport {
    fun interface ResultListener {
        fun onResult(result: SurfaceRequest.Result)
    }
}
