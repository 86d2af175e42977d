/*
 * Draws the logo drawable at a fixed 121 dp square. Its null content description keeps
 * accessibility services from announcing it, and the receiver lets it serve as AnimatedVisibility
 * content.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.syrovex.authenticator.R

@Composable
fun AnimatedVisibilityScope.LogoVisibilityContent() {
    Image(
        painter = painterResource(id = R.drawable.ic_hnb_trp_logo),
        contentDescription = null,
        modifier = Modifier.size(121.dp),
    )
}
