/*
 * Renders a voice or video call screen backed by CallViewModel, whose state flow drives every
 * visible part. On entry it asks for the microphone, plus the camera for "video", and only after
 * that is granted does it start an incoming call from callId or an outgoing one to peerUsername.
 * The layout shows a header with the name and call phase, a focused peer as video or avatar, a
 * thumbnail row in conferences, control buttons, a mirrored local preview and an invite dialog.
 * Every button only forwards to the view model. Once the phase reaches ENDED the screen waits 1.5
 * s and then calls onFinished.
 */
package chat.telefon.app.ui.screens.call

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import chat.telefon.app.data.realtime.CallRealtime
import chat.telefon.app.ui.components.Avatar
import kotlinx.coroutines.delay
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * Returns a copy of the slot with only the connected flag replaced.
 */
private fun PeerSlot.copyConnected(c: Boolean): PeerSlot = copy(connected = c)

/**
 * Arguments are positional, so they must follow PeerSlot's constructor order: userId, role,
 * connected, displayName, username, firstName, avatarUrl. A participant builds a disconnected slot
 * unless the caller passes connected = true.
 */
internal fun fromParticipant(p: CallRealtime.Participant, connected: Boolean = false): PeerSlot =
    PeerSlot(p.userId, p.role, connected, p.displayName, p.username, p.firstName, p.avatarUrl)

@Composable
fun CallScreen(
    /** Назначен, если юзер принимает вызов. */
    callId: String?,
    /** Юзернейм собеседника для исходящего звонка. */
    peerUsername: String?,
    /** "audio" | "video" — нужен *до* того, как бэк-вызов появится. */
    type: String,
    onFinished: () -> Unit,
    vm: CallViewModel = hiltViewModel(),
) {
    val ctx = LocalContext.current
    val state by vm.state.collectAsState()

    // Computed once when first composed and not re-checked on recomposition. The camera is checked
    // only when type is "video", and after that the flag changes only through the launcher
    // callback.
    var permissionGranted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED &&
                    (type != "video" ||
                            ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED)
        )
    }
    // The flag becomes true only if every permission in the result map was granted. Denying the
    // camera on a video call therefore blocks the call even when the microphone was allowed.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { perms -> permissionGranted = perms.values.all { it } }

    // Keyed on permissionGranted, so it runs on first composition and again each time the flag
    // flips. A denied start launches the request and returns, and a later grant restarts the
    // effect, which then starts the call. A denial leaves the key unchanged, so this effect does
    // not ask again.
    LaunchedEffect(permissionGranted) {
        if (!permissionGranted) {
            launcher.launch(
                if (type == "video") arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                ) else arrayOf(Manifest.permission.RECORD_AUDIO),
            )
            return@LaunchedEffect
        }
        // Guards against starting a second call when the effect reruns while a call already exists
        // in state. callId wins over peerUsername, and if both are null nothing is started.
        if (state.call == null) {
            if (callId != null) vm.startIncoming(callId)
            else if (peerUsername != null) vm.startOutgoing(peerUsername, type)
        }
    }

    // Restarting on each phase change cancels a pending delay. If the phase leaves ENDED within
    // 1500 ms, onFinished is not called.
    LaunchedEffect(state.phase) {
        if (state.phase == CallPhase.ENDED) {
            delay(1500)
            onFinished()
        }
    }

    // Peers exclude the local user. With one peer this is a one-to-one call, and with two or more
    // it is a conference.
    val peerCount = state.peers.size
    val isConference = peerCount >= 2
    // Falls back from the active speaker, if present among peers, to the first connected peer,
    // then to the first peer, then to null. Example: no active speaker and peers [A disconnected,
    // B connected] gives B.
    val primaryPeer: PeerSlot? = state.activeSpeakerId
        ?.let { id -> state.peers.find { it.userId == id } }
        ?: state.peers.firstOrNull { it.connected }
        ?: state.peers.firstOrNull()

    // The conference title adds one for the local user, so two peers show "Конференция · 3".
    // Without peers the name comes from the call record.
    val partnerName: String = when {
        isConference -> "Конференция · ${peerCount + 1}"
        primaryPeer != null -> primaryPeer.label()
        else -> {
            val c = state.call
            if (c == null) "…"
            else {
                // When meId equals callerId the local user placed the call, so the callee is
                // shown. Otherwise the caller is shown, which includes the case where meId is
                // still null.
                val other = if (state.meId != null && c.callerId == state.meId) c.callee else c.caller
                // Name preference is firstName, then username, then displayName, then an ellipsis
                // placeholder.
                other?.firstName ?: other?.username ?: other?.displayName ?: "…"
            }
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 24.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column {
                        Text(partnerName, fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleLarge)
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = when (state.phase) {
                                CallPhase.CONNECTING -> "соединение…"
                                CallPhase.RINGING -> "вызов…"
                                CallPhase.IN_CALL -> "в разговоре"
                                // An error message in state replaces the generic ended text, so
                                // failures show as the final status.
                                CallPhase.ENDED -> state.error ?: "звонок завершён"
                            },
                            color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    // Only sets view-model state. The dialog itself appears when state.inviteOpen
                    // turns true.
                    FilledTonalIconButton(
                        onClick = { vm.openInvite() },
                        modifier = Modifier.size(44.dp),
                    ) { Text("+") }
                }

                // The remember means eglContext() is called only on this slot's first composition.
                // A null result then stays null here, so the avatar branch is used.
                val eglCtx = remember { vm.eglContext() }
                val focused = primaryPeer
                // Video is shown only when the call type is "video", the focused peer has a track,
                // and an EGL context exists. Otherwise an avatar stands in.
                if (state.type == "video" && focused?.videoTrack != null && eglCtx != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.9f)
                            .height(360.dp)
                            .clip(RoundedCornerShape(20.dp))
                            .background(Color.Black),
                    ) {
                        VideoRenderer(
                            eglBaseContext = eglCtx,
                            track = focused.videoTrack,
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                } else {
                    // Repeats the caller/callee choice from partnerName so the avatar seed matches
                    // the shown peer when no peer slot exists yet.
                    val focusId = focused?.userId
                        ?: state.call?.let { c ->
                            if (state.meId != null && c.callerId == state.meId) c.calleeId else c.callerId
                        } ?: ""
                    // Can be null when there is neither a focused peer nor a call, or the other
                    // party has no name fields.
                    val focusLabel = focused?.label() ?: state.call?.let { c ->
                        val other = if (state.meId != null && c.callerId == state.meId) c.callee else c.caller
                        other?.firstName ?: other?.username ?: other?.displayName
                    }
                    val avatarUrl = focused?.avatarUrl ?: state.call?.let { c ->
                        val other = if (state.meId != null && c.callerId == state.meId) c.callee else c.caller
                        other?.avatarUrl
                    }
                    Avatar(
                        seedId = focusId, initialSource = focusLabel, avatarUrl = avatarUrl,
                        size = 160.dp, fontSize = 64.sp,
                    )
                }

                // Conferences list every peer, including the focused one. The one-to-one case
                // reserves fixed space instead, so SpaceBetween keeps the controls at a similar
                // height.
                if (isConference) {
                    LazyRow(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        items(state.peers) { p -> PeerThumbnail(p) }
                    }
                } else {
                    Spacer(modifier = Modifier.height(80.dp))
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The AudioManager is looked up at click time from the composition's context
                    // and handed to the view model, which keeps no reference to the screen.
                    FilledTonalIconButton(
                        onClick = {
                            val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            vm.toggleSpeaker(am)
                        },
                        modifier = Modifier.size(56.dp),
                    ) { Text(if (state.speaker) "🔊" else "🔈") }
                    // Camera toggling and switching appear only for video calls, matching
                    // state.type rather than the type argument.
                    if (state.type == "video") {
                        FilledTonalIconButton(
                            onClick = { vm.toggleVideo() },
                            modifier = Modifier.size(56.dp),
                        ) { Text(if (state.videoOn) "📷" else "🚫") }
                    }
                    FilledTonalIconButton(
                        onClick = { vm.toggleMute() },
                        modifier = Modifier.size(56.dp),
                    ) { Text(if (state.muted) "🔇" else "🎤") }
                    FilledIconButton(
                        onClick = { vm.hangup() },
                        modifier = Modifier.size(72.dp),
                        colors = IconButtonDefaults.filledIconButtonColors(
                            containerColor = Color(0xFFE53935),
                        ),
                    ) { Text("⏹") }
                    if (state.type == "video") {
                        FilledTonalIconButton(
                            onClick = { vm.switchCamera() },
                            modifier = Modifier.size(56.dp),
                        ) { Text("🔄") }
                    }
                }
            }

            // Declared after the Column inside the Box, so the preview draws on top of the main
            // layout in the top-end corner. This remember is separate from the one above and calls
            // eglContext() itself.
            val eglCtx = remember { vm.eglContext() }
            val local = state.localVideo
            if (state.type == "video" && local != null && eglCtx != null) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 80.dp, end = 16.dp)
                        .size(width = 96.dp, height = 144.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.Black),
                ) {
                    VideoRenderer(
                        eglBaseContext = eglCtx,
                        track = local,
                        modifier = Modifier.fillMaxSize(),
                        mirror = true,
                    )
                }
            }

            // The dialog's visibility and its error text both come from view-model state, so
            // closing or inviting is reflected only after the view model updates.
            if (state.inviteOpen) {
                InviteDialog(
                    initialError = state.inviteError,
                    onClose = { vm.closeInvite() },
                    onInvite = { vm.invite(it) },
                )
            }
        }
    }
}

@Composable
private fun VideoRenderer(
    eglBaseContext: EglBase.Context,
    track: VideoTrack,
    modifier: Modifier = Modifier,
    mirror: Boolean = false,
) {
    // The sink is attached when the view is created. It is detached in onRelease before release(),
    // so the track never feeds a released renderer. Failures from addSink and removeSink are
    // ignored. Keyed on the track, so another track gets its own view and the old one detaches
    // its own track.
    key(track) {
        // factory and onRelease run once per key(track) instance. With no update block, a later
        // change to mirror or eglBaseContext does not reach an existing view.
        AndroidView(
            factory = { ctx ->
                val r = SurfaceViewRenderer(ctx)
                r.init(eglBaseContext, null)
                r.setEnableHardwareScaler(true)
                r.setMirror(mirror)
                r.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                runCatching { track.addSink(r) }
                r
            },
            modifier = modifier,
            onRelease = { r ->
                runCatching { track.removeSink(r) }
                r.release()
            },
        )
    }
}

/**
 * Draws one conference participant. A tinted circle behind the avatar marks connected peers, and
 * the label is cut to one line.
 */
@Composable
private fun PeerThumbnail(p: PeerSlot) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(
                    if (p.connected) MaterialTheme.colorScheme.primary.copy(alpha = 0.18f)
                    else Color.Transparent,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Avatar(
                seedId = p.userId, initialSource = p.label(), avatarUrl = p.avatarUrl,
                size = 56.dp, fontSize = 22.sp,
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            p.label(),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
        )
    }
}

/**
 * Collects a username and hands the raw text to onInvite. Tapping outside and pressing cancel both
 * call onClose.
 */
@Composable
private fun InviteDialog(
    initialError: String?,
    onClose: () -> Unit,
    onInvite: (String) -> Unit,
) {
    // Lives only while the dialog is composed, so reopening starts with an empty field.
    var text by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(onClick = { onInvite(text) }, enabled = text.isNotBlank()) {
                Text("пригласить")
            }
        },
        dismissButton = {
            TextButton(onClick = onClose) { Text("отмена") }
        },
        title = { Text("Пригласить в звонок") },
        text = {
            Column {
                OutlinedTextField(
                    value = text, onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("@username") },
                    singleLine = true,
                )
                // Shows whatever error is currently passed in, re-read on every recomposition
                // despite the parameter's name.
                if (initialError != null) {
                    Spacer(Modifier.height(8.dp))
                    Text(initialError, color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall)
                }
            }
        },
    )
}
