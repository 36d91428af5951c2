package demo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import calralia.Element;
import calralia.ResizableNode;
import calralia.ShapeNode;
import calralia.Text;
import calralia.dxf.DxfViewer;
import calralia.dxf.common.entities.DxfEntity;

/**
 * Makes the DXF entity of an element drawn in or imported into a DxfViewer, in the viewer's
 * document with the group values DxfImportExportDemo writes, and links it to the element; the
 * caller then adds the element to the box.
 */
public final class DemoUtil {

	private DemoUtil() {
	}

	public static void initLine(final DxfViewer viewer, final ShapeNode node) {
		link(viewer, node, DxfImportExportDemo.initLine(viewer.getDxfDocument(), viewer.getTransformContext(), node));
	}

	public static void initPolyline(final DxfViewer viewer, final ShapeNode node, final boolean closed) {
		link(viewer, node,
				DxfImportExportDemo.initPolyline(viewer.getDxfDocument(), viewer.getTransformContext(), node, closed));
	}

	public static void initCircle(final DxfViewer viewer, final ResizableNode node) {
		link(viewer, node, DxfImportExportDemo.initCircle(viewer.getDxfDocument(), viewer.getTransformContext(), node));
	}

	public static void initText(final DxfViewer viewer, final Text text) {
		link(viewer, text, DxfImportExportDemo.initText(viewer.getDxfDocument(), viewer.getTransformContext(), text));
	}

	/**
	 * The entity gets its screen geometry, which the element then takes from it.
	 */
	private static void link(final DxfViewer viewer, final Element element, final DxfEntity entity) {
		entity.transform(viewer.getTransformContext());
		viewer.setDxfEntity(element, entity);
	}

	/**
	 * UTF-8 when the whole file reads as UTF-8, else GBK.
	 */
	public static String getFileEncoding(final File file) throws IOException {
		try {
			Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}

	/**
	 * The text of an HTML element name: tags dropped, the common entities replaced.
	 */
	public static String htmlToText(final String html) {
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
	}
}
