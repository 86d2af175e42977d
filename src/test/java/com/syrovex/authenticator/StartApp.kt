package com.syrovex.authenticator

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.AuthServer

/**
 * The start command (README): starts the authentication server stand-in with one user, then the app,
 * prints the text of the screen it shows and saves a screenshot of it to target/screen.png. Run only when named: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = AuthServer().start()
        server.addUser("demo", "Demo#2024", "DEMO-KEY-0001")
        println("Log in as demo / Demo#2024 (user key DEMO-KEY-0001) at ${server.url}")
        val activity = AppScreen.launch()
        println("Screen of ${activity.javaClass.simpleName}:")
        AppScreen.texts().filter { it.isNotBlank() }.forEach { println("  $it") }
        val file = File("target/screen.png")
        file.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
