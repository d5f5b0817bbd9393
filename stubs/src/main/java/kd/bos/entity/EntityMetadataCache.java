/*
 * Stand-in for the platform: reads the form metadata files metadata/<number>.xml from the
 * classpath into MainEntityType objects and keeps them until the stand-in starts afresh.
 */
package kd.bos.entity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String number) {
        MainEntityType type = TYPES.get(number);
        if (type == null) {
            type = read(number);
            TYPES.put(number, type);
        }
        return type;
    }

    public static void clear() {
        TYPES.clear();
    }

    /** Numbers of all forms that have a metadata file on the classpath. */
    public static TreeSet<String> getFormNumbers() {
        TreeSet<String> numbers = new TreeSet<>();
        try {
            Enumeration<URL> dirs = EntityMetadataCache.class.getClassLoader().getResources("metadata");
            while (dirs.hasMoreElements()) {
                File[] files = new File(dirs.nextElement().toURI()).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (file.getName().endsWith(".xml")) {
                        numbers.add(file.getName().substring(0, file.getName().length() - 4));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return numbers;
    }

    private static MainEntityType read(String number) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("metadata/" + number + ".xml")) {
            if (in == null) {
                throw new KDBizException("元数据不存在：" + number);
            }
            Element form = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            Map<String, String> attributes = new LinkedHashMap<>();
            for (int i = 0; i < form.getAttributes().getLength(); i++) {
                Node a = form.getAttributes().item(i);
                attributes.put(a.getNodeName(), a.getNodeValue());
            }
            MainEntityType type = new MainEntityType(number, form.getAttribute("app"), form.getAttribute("name"), attributes);
            type.registerSimpleProperty(FieldProp.create("long", "id", "ID", null, true));
            addFields(type, form);
            NodeList children = form.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (!(children.item(i) instanceof Element)) {
                    continue;
                }
                Element child = (Element) children.item(i);
                if ("entry".equals(child.getTagName())) {
                    DynamicObjectType entryType = new DynamicObjectType(number + "_" + child.getAttribute("key"));
                    entryType.registerSimpleProperty(FieldProp.create("long", "id", "ID", null, true));
                    entryType.registerSimpleProperty(FieldProp.create("int", "seq", "序号", null, true));
                    addFields(entryType, child);
                    type.registerSimpleProperty(new EntryProp(child.getAttribute("key"), entryType));
                } else if ("operation".equals(child.getTagName())) {
                    type.addOperation(child.getAttribute("key"), emptyToNull(child.getAttribute("plugin")), emptyToNull(child.getAttribute("validator")));
                }
            }
            return type;
        } catch (KDBizException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("metadata/" + number + ".xml", e);
        }
    }

    private static void addFields(DynamicObjectType type, Element parent) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element) || !"field".equals(((Element) children.item(i)).getTagName())) {
                continue;
            }
            Element field = (Element) children.item(i);
            FieldProp property = FieldProp.create(field.getAttribute("type"), field.getAttribute("key"), field.getAttribute("name"),
                    emptyToNull(field.getAttribute("ref")), !"false".equals(field.getAttribute("store")));
            if (property instanceof ComboProp) {
                NodeList items = field.getElementsByTagName("item");
                for (int j = 0; j < items.getLength(); j++) {
                    Element item = (Element) items.item(j);
                    ((ComboProp) property).getComboItems().add(new ValueMapItem(item.getAttribute("value"), new LocaleString(item.getAttribute("name"))));
                }
            }
            type.registerSimpleProperty(property);
        }
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
