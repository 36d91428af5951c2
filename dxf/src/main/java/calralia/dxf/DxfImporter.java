package calralia.dxf;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import calralia.Element;
import calralia.Group;
import calralia.TDataBox;
import calralia.dxf.common.entities.DxfEntity;
import calralia.dxf.common.entities.DxfEntityInsert;
import calralia.dxf.math.TransformContext;

/**
 * Adds the elements of a DXF drawing to a data box, built by a DxfViewer's setDxfEntity and
 * placed through the given context.
 */
public final class DxfImporter
{
	private DxfImporter() {
	}

	/**
	 * One element per visible entity that an element can show; the box is not cleared first. An
	 * INSERT becomes a Group with its block's entities as children.
	 */
	public static void importDxfToDataBox(final InputStream in, final String encoding, final TDataBox box,
			final TransformContext context) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		options.put(DxfReader.ENCODING, encoding);
		DxfDocument doc = new DxfReader().parse(in, options);
		DxfViewer viewer = new DxfViewer();
		for (DxfEntity entity : doc.getAllEntities()) {
			entity.transform(context);
			Element element = createElement(entity);
			if (element == null) {
				continue;
			}
			if (entity instanceof DxfEntityInsert && ((DxfEntityInsert) entity).getBlock() != null) {
				for (DxfEntity blockEntity : ((DxfEntityInsert) entity).getBlock().getEntities()) {
					Element child = createElement(blockEntity);
					if (child != null) {
						viewer.setDxfEntity(child, blockEntity);
						child.putRenderColor(DxfUtils.getColor(entity.getLayer().getColor()));
						((Group) element).addChild(child);
						box.addElement(child);
					}
				}
			}
			viewer.setDxfEntity(element, entity);
			box.addElement(element);
		}
	}

	/**
	 * Null for an entity that is hidden, on a layer that is off, or shown by no element.
	 */
	private static Element createElement(final DxfEntity entity) throws Exception {
		if (!entity.getLayer().isVisible() || !entity.isVisibile() || entity.getElementClass() == null) {
			return null;
		}
		return (Element) entity.getElementClass().newInstance();
	}
}
