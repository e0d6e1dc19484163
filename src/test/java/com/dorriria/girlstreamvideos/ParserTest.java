/*
 * Checks, under Robolectric, that the model's static JSON factories turn a playlist page and a
 * videos answer into ListVideo, Video, Snippet and ImageVideo objects, and which malformed inputs
 * yield null, a partial object or a shorter list without throwing.
 */
package com.dorriria.girlstreamvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorriria.girlstreamvideos.model.ListVideo;
import com.dorriria.girlstreamvideos.model.Video;
import com.dorriria.girlstreamvideos.model.video.ImageVideo;
import com.dorriria.girlstreamvideos.model.video.Snippet;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void playlistPageAndVideosAnswerParseIntoTheModel() {
        ListVideo page = ListVideo.getListVideoFromJson("{\"nextPageToken\": \"CDIQAA\", \"items\": [{\"snippet\": {\"title\": \"One\","
                + " \"thumbnails\": {\"default\": {\"url\": \"https://i.ytimg.com/vi/a/default.jpg\", \"width\": 120, \"height\": 90}},"
                + " \"resourceId\": {\"videoId\": \"a\"}}}]}");
        assertEquals("CDIQAA", page.nextPageToken);
        Video video = page.videos.get(0);
        // The item has no top-level id, only snippet.resourceId.videoId, so id stays null.
        assertNull(video.id);
        assertEquals("One", video.snippet.title);
        assertEquals("a", video.snippet.resourceId.videoId);
        // The JSON key "default" lands in the field defaultImage.
        ImageVideo image = video.snippet.thumbnails.defaultImage;
        assertEquals("https://i.ytimg.com/vi/a/default.jpg", image.url);
        assertEquals(120, image.width);
        assertEquals(90, image.height);

        // A videos answer is the reverse of a playlist item: a top-level id and no resourceId.
        ArrayList<Video> videos = Video.getListVideoFromJson("[{\"id\": \"b\", \"snippet\": {\"title\": \"Two\"}}]");
        assertEquals("b", videos.get(0).id);
        assertNull(videos.get(0).snippet.resourceId);
    }

    @Test
    public void malformedJsonFollowsTheNullRules() {
        assertNull(ListVideo.getListVideoFromJson("not json"));
        // An object without nextPageToken still gives a page, with only the token null.
        assertNull(ListVideo.getListVideoFromJson("{}").nextPageToken);
        // An array where an object is expected gives null.
        assertNull(Video.getVideoFromJson("[]"));
        // One wrongly typed field, a string for width, makes the whole image null.
        assertNull(ImageVideo.getImageVideoFromJson("{\"url\": \"u\", \"width\": \"wide\"}"));
        // A wrongly typed nested value drops only that field, and the title survives.
        Snippet snippet = Snippet.getSnippetFromJson("{\"title\": \"t\", \"thumbnails\": \"none\"}");
        assertEquals("t", snippet.title);
        assertNull(snippet.thumbnails);
        // The middle string is skipped, so three elements leave two videos.
        assertEquals(2, Video.getListVideoFromJson("[{\"id\": \"a\"}, \"oops\", {\"id\": \"c\"}]").size());
        // Truncated array text gives an empty list, not null.
        assertEquals(0, Video.getListVideoFromJson("[{\"id\": \"a\"}").size());
    }
}
