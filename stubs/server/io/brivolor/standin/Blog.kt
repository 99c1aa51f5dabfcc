// Stand-in for the blog's WordPress REST API at https://blog-site.example/blog/wp-json/wp/v2/posts
// (BlogApiService): its posts newest first, paged by per_page and page, with the featured media
// under _embedded["wp:featuredmedia"] when _embed is asked for. The media are plain one-colour PNG
// placeholders.
package io.brivolor.standin

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse

private const val BLOG_URL = "https://${StandInServer.BLOG_HOST}/blog"

internal class Blog {
    private class Post(val id: Int, val title: String, val hasMedia: Boolean) {
        val slug = "post-$id"
    }

    /** Newest first; every third post has no featured image. */
    private val posts = listOf(
        "Перенос постов из Telegram в MAX &#8212; с чего начать",
        "Как подключить чат с темами",
        "&laquo;Стоп-слова&raquo; и обязательные слова: фильтры переноса",
        "Короткие ссылки и QR-коды для канала",
        "Редактор постов: таблицы, формулы и картинки",
        "Импорт истории канала из Telegram Desktop",
        "Менеджеры канала: как дать доступ команде",
        "Реферальная программа: приглашайте и получайте процент",
        "Автозамена текста при переносе",
        "Каталог каналов: как попасть в подборку",
        "Уведомления о балансе и списаниях",
        "Что нового в приложении",
    ).mapIndexed { index, title -> Post(id = 112 - index, title = title, hasMedia = index % 3 != 2) }

    fun handle(call: Call): MockResponse {
        val path = call.path
        return when {
            // WordPress sends the rest_no_route error with status 404; this stub sends it with
            // 405.
            call.method != "GET" && call.method != "HEAD" -> wpError(405, "rest_no_route", "No route was found matching the URL and request method.")
            path == listOf("blog", "wp-json", "wp", "v2", "posts") -> list(call)
            path.take(3) == listOf("blog", "wp-content", "uploads") && path.size == 4 -> image(path[3])
            else -> wpError(404, "rest_no_route", "No route was found matching the URL and request method.")
        }
    }

    private fun list(call: Call): MockResponse {
        // Here a per_page or page that is not a whole number falls back to its default, where
        // WordPress rejects it with 400 rest_invalid_param. All query parameters except per_page,
        // page and _embed (such as search or orderby) are ignored here, unlike WordPress.
        val perPage = call.query("per_page")?.toIntOrNull() ?: 10
        val page = call.query("page")?.toIntOrNull() ?: 1
        if (perPage !in 1..100) return wpError(400, "rest_invalid_param", "Invalid parameter(s): per_page")
        val totalPages = (posts.size + perPage - 1) / perPage
        if (page < 1 || (page > totalPages && page > 1)) {
            return wpError(400, "rest_post_invalid_page_number", "The page number requested is larger than the number of pages available.")
        }
        // WordPress embeds linked resources when _embed is present, whatever its value.
        val embed = "_embed" in call.url.queryParameterNames
        return jsonResponse(buildJsonArray {
            posts.drop((page - 1) * perPage).take(perPage).forEach { post ->
                add(buildJsonObject {
                    // Each post has only id, slug, link and title here; WordPress also sends
                    // fields such as date, content and excerpt.
                    put("id", post.id)
                    put("slug", post.slug)
                    put("link", "$BLOG_URL/${post.slug}/")
                    putJsonObject("title") { put("rendered", post.title) }
                    if (embed && post.hasMedia) {
                        putJsonObject("_embedded") {
                            putJsonArray("wp:featuredmedia") { add(media(post.slug)) }
                        }
                    }
                })
            }
        })
    }

    private fun media(slug: String) = buildJsonObject {
        put("source_url", "$BLOG_URL/wp-content/uploads/$slug.png")
        putJsonObject("media_details") {
            putJsonObject("sizes") {
                putJsonObject("thumbnail") { put("source_url", "$BLOG_URL/wp-content/uploads/$slug-150x150.png") }
                putJsonObject("medium") { put("source_url", "$BLOG_URL/wp-content/uploads/$slug-300x200.png") }
            }
        }
    }

    /** "post-3-150x150.png" or "post-3.png": a PNG of that size in the post's own colour. */
    private fun image(name: String): MockResponse {
        val match = Regex("""(post-\d+)(?:-(\d+)x(\d+))?\.png""").matchEntire(name)
            ?: return wpError(404, "rest_no_route", "Not found.")
        val (slug, width, height) = match.destructured
        val image = BufferedImage(width.toIntOrNull() ?: 1200, height.toIntOrNull() ?: 800, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.getHSBColor((slug.hashCode() and 0xFF) / 255f, 0.5f, 0.8f)
            fillRect(0, 0, image.width, image.height)
            dispose()
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return bytesResponse(png, "image/png")
    }

    private fun wpError(status: Int, code: String, message: String) = jsonResponse(
        buildJsonObject {
            put("code", code)
            put("message", message)
            putJsonObject("data") { put("status", status) }
        },
        status,
    )
}
