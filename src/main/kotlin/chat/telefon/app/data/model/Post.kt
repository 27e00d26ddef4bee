/*
 * Holds one post decoded from or encoded to JSON with kotlinx.serialization, carrying its author,
 * body, media, buttons, reaction groups and the counts and viewer flags for likes, comments,
 * reposts and bookmarks.
 */
package chat.telefon.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and insertedAt have no default, so decoding fails when either key is missing. Any other
 * absent key takes its default, and SerialName maps the snake_case keys.
 */
@Serializable
data class Post(
    val id: String,
    @SerialName("external_id") val externalId: Long? = null,
    val slug: String? = null,
    val author: Author? = null,
    val body: String = "",
    val media: List<MediaItem> = emptyList(),
    @SerialName("like_count") val likeCount: Int = 0,
    @SerialName("comment_count") val commentCount: Int = 0,
    @SerialName("repost_count") val repostCount: Int = 0,
    @SerialName("inserted_at") val insertedAt: String,
    @SerialName("published_at") val publishedAt: String? = null,
    @SerialName("liked_by_me") val likedByMe: Boolean = false,
    val buttons: List<PostButton> = emptyList(),
    @SerialName("bookmark_count") val bookmarkCount: Int = 0,
    @SerialName("bookmarked_by_me") val bookmarkedByMe: Boolean = false,
    @SerialName("comments_enabled") val commentsEnabled: Boolean = true,
    @SerialName("allow_reposts") val allowReposts: Boolean = true,
    val reactions: List<PostReactionGroup> = emptyList(),
    @SerialName("my_reactions") val myReactions: List<String> = emptyList(),
)
