/*
 * Converts between Java objects and org.json values by reflection, keyed by the JSONField
 * annotation on each field; unannotated, static, final and Object-typed fields are skipped in both
 * directions. For writing, toJsonString picks a path by runtime class, and toJsonObject,
 * toJsonArray and mapToJsonObject call one another for nested objects, arrays, collections and
 * maps. For reading, parseJsonString and jsonToObject fill a new instance field by field, handing
 * arrays to jsonArrayToList, nested maps to jsonToMap and scalars to setFieldValue, which coerces
 * them to the field's type. One shared instance is created statically and returned by getInstance.
 */
package app.json;

import com.uc.application.novel.netcore.json.JSONField;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMapper {
    /**
     * Created once by the static initializer; the class keeps no other fields, so the mapper holds
     * nothing between calls.
     */
    private static JsonMapper instance;

    static {
        JsonMapper.instance = new JsonMapper();
    }

    /**
     * Creates an empty collection for a collection field being read. A concrete type is built
     * through its public no-argument constructor, and a type without one makes the call throw; for
     * an abstract type, lists and queues get a LinkedList, a SortedSet a TreeSet, other sets a
     * HashSet, and anything else, such as Collection itself, an ArrayList.
     */
    private Collection newCollection(Class<? extends Collection> type) throws Exception {
        Collection collection;
        if(!Modifier.isAbstract(type.getModifiers())) {
            return (Collection)type.getConstructor(null).newInstance(null);
        }
        else if(List.class.isAssignableFrom(type) || Queue.class.isAssignableFrom(type)) {
            return new LinkedList();
        }

        if(Set.class.isAssignableFrom(type)) {
            if(SortedSet.class.isAssignableFrom(type)) {
                return new TreeSet();
            }

            return new HashSet();
        }

        if(Collection.class.isAssignableFrom(type)) {
            collection = new ArrayList();
        }
        else {
            collection = Collections.EMPTY_LIST;
        }

        return collection;
    }

    public static JsonMapper getInstance() {
        return JsonMapper.instance;
    }

    // Copies the elements of any array, primitive or not, into a new list.
    private List arrayToList(Object array) {
        int length = Array.getLength(array);
        List list = new ArrayList(length);
        for(int index = 0; index < length; index++) {
            list.add(Array.get(array, index));
        }
        return list;
    }

    // Collects the declared fields of the class and all of its superclasses, superclass fields first.
    private List<Field> getAllFields(Class type) {
        List<Field> result;
        Field[] declaredFields;
        // Object contributes no fields, so the recursion stops here by returning null, which the
        // caller checks before copying.
        if(type == Object.class) {
            result = null;
        }
        else {
            ArrayList<Field> fields = new ArrayList<>();
            result = this.getAllFields(type.getSuperclass());
            if(result != null) {
                fields.addAll(result);
            }

            declaredFields = type.getDeclaredFields();
            Collections.addAll(fields, declaredFields);

            result = fields;
        }
        return result;
    }

    /**
     * Decides which values are written and read as plain scalars: primitives, Boolean, Character,
     * String, every Number subclass including BigDecimal and BigInteger, and Date. Date is matched
     * by exact class, so a subclass of Date is not simple, while any Number subclass is.
     */
    private boolean isSimpleType(Class type) {
        boolean simple = true;
        if(!type.isPrimitive() && type != Boolean.class && type != Character.class && !Number.class.isAssignableFrom(
                type) && type != String.class && type != Date.class) {
            simple = false;
        }

        return simple;
    }

    /**
     * Assigns a scalar JSON value to the field after coercing it to the field's declared type.
     * Values that do not fit the type, such as a Boolean offered to a numeric field, leave the
     * field unchanged, and NumberFormat or DateFormat parse failures are thrown to the caller.
     */
    private final void setFieldValue(Field field, Object target, Object value) throws Exception {
        if(value != null) {
            String nullText = "NULL";

            // JSON null reaches here as org.json's JSONObject.NULL, whose text is "null", so this
            // check keeps the field unchanged for it as well as for the text NULL in any letter
            // case.
            if(!nullText.equalsIgnoreCase(value.toString())) {
                Class numberClass = Number.class;
                Class type = field.getType();
                // Numeric targets, boxed or primitive, plus BigDecimal and BigInteger, land here;
                // text is parsed with the default locale's NumberFormat, so "42" first becomes the
                // Number 42.
                if(numberClass.isAssignableFrom(type) || type == Integer.TYPE || type == Double.TYPE || type == Short.TYPE || type ==
                        Long.TYPE || type == Byte.TYPE || type == Float.TYPE) {
                    Number number;
                    if(value instanceof String) {
                        number = NumberFormat.getInstance().parse((String) value);
                    }
                    else {
                        if(!(value instanceof Number)) {
                            return;
                        }
                        number = (Number) value;
                    }

                    // Each branch narrows the Number to the field's width, so a Double 3.7 stored
                    // into an int field becomes 3 and a Long 300 stored into a byte field wraps to
                    // 44.
                    if(type == Integer.TYPE) {
                        field.setInt(target, number.intValue());
                        return;
                    }

                    if(type == Integer.class) {
                        field.set(target, Integer.valueOf(number.intValue()));
                        return;
                    }

                    if(type == Double.TYPE) {
                        field.setDouble(target, number.doubleValue());
                        return;
                    }

                    if(type == Double.class) {
                        field.set(target, Double.valueOf(number.doubleValue()));
                        return;
                    }

                    if(type == Float.TYPE) {
                        field.setFloat(target, number.floatValue());
                        return;
                    }

                    if(type == Float.class) {
                        field.set(target, Float.valueOf(number.floatValue()));
                        return;
                    }

                    if(type == Long.TYPE) {
                        field.setLong(target, number.longValue());
                        return;
                    }

                    if(type == Long.class) {
                        field.set(target, Long.valueOf(number.longValue()));
                        return;
                    }

                    if(type == Short.TYPE) {
                        field.setShort(target, number.shortValue());
                        return;
                    }

                    if(type == Short.class) {
                        field.set(target, Short.valueOf(number.shortValue()));
                        return;
                    }

                    if(type == Byte.TYPE) {
                        field.setByte(target, number.byteValue());
                        return;
                    }

                    if(type == Byte.class) {
                        field.set(target, Byte.valueOf(number.byteValue()));
                        return;
                    }

                    if(type == BigDecimal.class) {
                        field.set(target, BigDecimal.valueOf(number.doubleValue()));
                        return;
                    }

                    // BigInteger is built from the Number's text and truncated toward zero, so 3.7
                    // becomes 3 and -3.7 becomes -3.
                    if(type == BigInteger.class) {
                        field.set(target, new BigDecimal(number.toString()).toBigInteger());
                    }

                    return;
                }
                else {
                    Class booleanType = Boolean.TYPE;
                    // Text is read with Boolean.parseBoolean, so only "true" in any letter case
                    // gives true and other text, such as "yes" or "1", gives false; values that
                    // are neither text nor Boolean are ignored.
                    if(type == booleanType || type == Boolean.class) {
                        boolean flag;
                        if(value instanceof String) {
                            flag = Boolean.parseBoolean(((String) value));
                        }
                        else {
                            if(!(value instanceof Boolean)) {
                                return;
                            }
                            flag = ((Boolean) value).booleanValue();
                        }

                        if(type == booleanType) {
                            field.setBoolean(target, flag);
                            return;
                        }

                        if(type == Boolean.class) {
                            field.set(target, Boolean.valueOf(flag));
                        }
                    }
                    else if(type == String.class) {
                        // Any value type is accepted for a String field and stored as its
                        // String.valueOf text, so a number 5 becomes "5".
                        field.set(target, String.valueOf(value));
                    }
                    else {
                        // Characters take the first character of the value's text, so "abc" gives
                        // 'a' and a number 65 gives '6'; empty text gives the zero character.
                        if(type == Character.class || type == Character.TYPE) {
                            int length = value.toString().length();
                            char character = 0;
                            if(length > 0) {
                                character = value.toString().charAt(0);
                            }
                            if(type == Character.TYPE) {
                                field.setChar(target, character);
                            }
                            else {
                                if(type != Character.class) {
                                    return;
                                }

                                field.set(target, Character.valueOf(character));
                            }
                            return;
                        }

                        // Date fields parse text with the default date-time format, the one
                        // toJsonObject writes with.
                        if(Date.class.isAssignableFrom(type) && value instanceof String) {
                            field.set(target,
                                    DateFormat.getDateTimeInstance().parse(((String) value)));
                        }
                        else {
                            field.set(target, value);
                        }
                    }

                    return;
                }
            }
        }
    }

    /**
     * Builds a JSON array from a collection, returning null for a null collection. Null elements
     * are dropped, nested collections become nested arrays, JSONArray elements are kept, and
     * everything else goes through toJsonObject, so simple elements turn into text: a list of 1
     * and 2 gives ["1","2"].
     */
    private JSONArray toJsonArray(Collection collection) throws Exception {
        JSONArray array = null;
        if(collection != null) {
            array = new JSONArray();
            Iterator iterator = collection.iterator();

            while(iterator.hasNext()) {
                Object item = iterator.next();
                if(item == null) {
                    continue;
                }

                if(item instanceof Collection) {
                    array.put(this.toJsonArray(((Collection) item)));
                    continue;
                }

                if((item instanceof JSONArray)) {
                    array.put(item);
                    continue;
                }

                array.put(this.toJsonObject(item));
            }
        }

        return array;
    }

    /**
     * Converts one value for writing: null and bare Object instances give null, a JSONObject is
     * returned as is, a simple value gives its String.valueOf text, and any other object gives a
     * new JSONObject built from its annotated fields, inherited ones included.
     */
    private Object toJsonObject(Object value) throws Exception {
        JSONObject result = null;
        if(value != null && value.getClass() != Object.class) {
            if((value instanceof JSONObject)) {
                return value;
            }

            if(this.isSimpleType(value.getClass())) {
                return String.valueOf(value);
            }

            List<Field> fields = this.getAllFields(value.getClass());
            result = new JSONObject();
            Iterator<Field> iterator = fields.iterator();
            while(iterator.hasNext()) {
                Field field = iterator.next();
                int modifiers = field.getModifiers();
                if(Modifier.isFinal(modifiers) || Modifier.isStatic(modifiers)) {
                    continue;
                }
                if(!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object fieldValue = field.get(value);
                // A null value writes no key at all, so the field is absent from the output rather
                // than null.
                if(fieldValue == null) {
                    continue;
                }
                JSONField annotation = field.getAnnotation(JSONField.class);
                if(annotation == null) {
                    continue;
                }
                String key = annotation.value();
                if(field.getType() == Object.class) {
                    continue;
                }

                // The declared type decides the path here, so a field declared as Number holding
                // an Integer is still written as a number; unlike collection elements, simple
                // field values keep their JSON type instead of becoming text.
                if(this.isSimpleType(field.getType())) {
                    if(field.getType() == Date.class) {
                        fieldValue = DateFormat.getDateTimeInstance().format(fieldValue);
                    }

                    result.put(key, fieldValue);
                }
                else {
                    if(field.getType().isArray()) {
                        // Elements are read one by one, so arrays of primitives are written too.
                        result.put(key, this.toJsonArray(this.arrayToList(fieldValue)));
                    }
                    else if(Collection.class.isAssignableFrom(field.getType())) {
                        // The collection is copied into a list before conversion; elements follow
                        // toJsonArray's rules, so numbers inside a collection field are written as
                        // text.
                        result.put(key, this.toJsonArray(new ArrayList(((Collection) fieldValue))));
                    }
                    else if(Map.class.isAssignableFrom(field.getType())) {
                        result.put(key, this.mapToJsonObject(((Map) fieldValue)));
                    }
                    else if(JSONArray.class.isAssignableFrom(field.getType())) {
                        result.put(key, fieldValue);
                    }
                    else if(fieldValue instanceof Enum) {
                        // Written as the constant name, which jsonToObject reads back.
                        result.put(key, ((Enum) fieldValue).name());
                    }
                    else {
                        // Any other value, a JSONObject field included, goes through toJsonObject,
                        // which returns a JSONObject unchanged and builds other objects by
                        // recursion; a field declared as Comparable holding 5 is written as the
                        // text "5".
                        Object converted = this.toJsonObject(fieldValue);
                        if(converted == null) {
                            continue;
                        }

                        result.put(key, converted);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Writes a map as a JSON object, skipping entries whose key or value is null. Keys are turned
     * into text through JsonUtils.stringify, so a String key stays as it is and a number key 7
     * becomes "7"; collection values become arrays, map values become nested objects by recursion,
     * and other values follow toJsonObject, so a value 1 is written as "1".
     */
    public JSONObject mapToJsonObject(Map<?, ?> map) {
        JSONObject result = new JSONObject();
        Iterator<? extends Map.Entry<?, ?>> iterator = map.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<?, ?> entry = iterator.next();
            if(entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }

            try {
                if(entry.getValue() instanceof Collection) {
                    result.put(JsonUtils.stringify(entry.getKey()), this.toJsonArray(((Collection) entry.getValue())));
                }
                else if(entry.getValue() instanceof Map) {
                    result.put(JsonUtils.stringify(entry.getKey()), this.mapToJsonObject(((Map) entry.getValue())));
                }
                else {
                    result.put(JsonUtils.stringify(entry.getKey()), this.toJsonObject(entry.getValue()));
                }
            }
            catch(Exception e) {
                // entries that cannot be converted are skipped
            }
        }

        return result;
    }

    /**
     * Converts a JSON array into a list whose items are coerced toward elementType. A null or
     * empty array gives an empty list, never null. Nested objects become elementType instances
     * through jsonToObject, nested arrays become nested lists with the same elementType, and items
     * that end up null are dropped, so the list can be shorter than the array.
     */
    public <E> List<E> jsonArrayToList(JSONArray array, Class<E> elementType) throws Exception {
        ArrayList<E> list = new ArrayList<>();
        if(array != null && array.length() > 0) {
            int length = array.length();
            for(int index = 0; index < length; index++) {
                Object item = array.opt(index);
                if(item == null) {
                    continue;
                }

                if((item instanceof JSONObject)) {
                    item = this.jsonToObject(((JSONObject) item), elementType);
                }
                else if((item instanceof JSONArray)) {
                    item = this.jsonArrayToList(((JSONArray) item), elementType);
                }
                else if(elementType == null) {
                    item = null;
                }
                else if(elementType != item.getClass() && (this.isSimpleType(elementType) || Enum.class.isAssignableFrom(elementType)) && this.isSimpleType(item.getClass())) {
                    boolean charType = elementType == Character.TYPE || elementType == Character.class;
                    if(elementType == String.class) {
                        item = String.valueOf(item);
                    }
                    else if(Number.class.isAssignableFrom(elementType) || (elementType.isPrimitive() && elementType != Boolean.TYPE && elementType != Character.TYPE)) {
                        Number number;
                        try {
                            if(item instanceof String) {
                                number = NumberFormat.getInstance().parse(((String) item));
                            }
                            else if(item instanceof Number) {
                                number = (Number) item;
                            }
                            else {
                                number = null;
                            }
                        }
                        catch(Exception e) {
                            number = null;
                        }

                        if(number == null) {
                            item = null;
                        }
                        else if(elementType == Byte.TYPE || elementType == Byte.class) {
                            item = Byte.valueOf(number.byteValue());
                        }
                        else if(elementType == Short.TYPE || elementType == Short.class) {
                            item = Short.valueOf(number.shortValue());
                        }
                        else if(elementType == Integer.TYPE || elementType == Integer.class) {
                            item = Integer.valueOf(number.intValue());
                        }
                        else if(elementType == Long.TYPE || elementType == Long.class) {
                            item = Long.valueOf(number.longValue());
                        }
                        else if(elementType == Float.TYPE || elementType == Float.class) {
                            item = Float.valueOf(number.floatValue());
                        }
                        else if(elementType == Double.TYPE || elementType == Double.class) {
                            item = Double.valueOf(number.doubleValue());
                        }
                        else if(elementType == BigInteger.class) {
                            item = new BigDecimal(number.toString()).toBigInteger();
                        }
                        else if(elementType == BigDecimal.class) {
                            item = BigDecimal.valueOf(number.doubleValue());
                        }
                        else {
                            // Number subclasses not listed above, such as Number itself, produce
                            // null and the item is dropped.
                            item = null;
                        }
                    }
                    else if(elementType == Boolean.TYPE || elementType == Boolean.class) {
                        // The Boolean(String) constructor gives true only for "true" in any letter
                        // case, so 1 or "yes" become false.
                        item = new Boolean(String.valueOf(item));
                    }
                    else if(charType && (item instanceof Character)) {
                        // already a character, kept as is
                    }
                    else if(charType && (item instanceof String) && ((String) item).length() > 0) {
                        // Text gives its first character; empty text matches none of the character
                        // branches, ends in the last branch and is dropped.
                        item = Character.valueOf(((String) item).charAt(0));
                    }
                    else if(charType && (item instanceof Number)) {
                        // Numbers are read as a character code through shortValue, so 65 gives
                        // 'A'.
                        item = Character.valueOf(((char) ((Number) item).shortValue()));
                    }
                    else if(Enum.class.isAssignableFrom(elementType)) {
                        // Enum items are looked up by constant name; an unknown name throws
                        // IllegalArgumentException, which propagates to the caller.
                        item = Enum.valueOf((Class) elementType, String.valueOf(item));
                    }
                    else {
                        item = null;
                    }
                }

                if(item != null) {
                    list.add((E) item);
                }
            }
        }
        return list;
    }

    /**
     * Parses JSON text into an instance of cls, giving null for null arguments. For String the
     * input is returned unparsed; otherwise only text that, once trimmed, starts with { and ends
     * with } is parsed, so arrays, scalars and blank text give null. Malformed object text makes
     * the JSONObject constructor throw, and the exception reaches the caller.
     */
    public <T> T parseJsonString(String input, Class<T> cls) throws Exception {
        T res = null;
        if(input != null && cls != null) {
            if(cls == String.class) {
                res = (T) input;
            }
            else {
                String input_1 = input.trim();
                if(input_1.length() > 0 && input_1.startsWith("{") && input_1.endsWith("}")) {
                    res = this.jsonToObject(new JSONObject(input), cls);
                }
            }
        }

        return res;
    }

    /**
     * Null arguments give null; a JSONObject or Object target returns the input itself and String
     * returns its JSON text. Any other class is instantiated through newInstance, which needs an
     * accessible no-argument constructor and throws otherwise; annotated fields are then filled
     * one at a time, and a field whose key is missing, null or unconvertible keeps the value the
     * constructor gave it.
     */
    public <T> T jsonToObject(JSONObject json, Class<T> cls) throws Exception {
        List<Field> fields;
        T object = null;
        if(json != null && cls != null) {
            if(cls != JSONObject.class && cls != Object.class) {
                if(cls == String.class) {
                    object = (T) json.toString();
                }
                else {
                    fields = this.getAllFields(cls);
                    object = cls.newInstance();
                    for(Field field : fields){
                        try {
                            int modifiers = field.getModifiers();
                            if(Modifier.isFinal(modifiers) || (Modifier.isStatic(modifiers)) || field.getType() == Object.class) {
                                continue;
                            }
                            // Only annotated fields are read, and the annotation's value is
                            // trimmed before lookup, so a key written as " id " reads id.
                            JSONField annotation = field.getAnnotation(JSONField.class);
                            if((annotation != null) && (annotation.value() != "")) {
                                String key = annotation.value().trim();
                                if(key != "") {
                                    Object value = json.opt(key);
                                    if(value != null) {
                                        if(!field.isAccessible()) {
                                            field.setAccessible(true);
                                        }
                                        Class fieldType = field.getType();
                                        // Object values fill a JSONObject field directly, a Map
                                        // field through jsonToMap, and any other field type
                                        // through recursion with that type.
                                        if((value instanceof JSONObject)) {
                                            if(fieldType == JSONObject.class) {
                                                field.set(object, value);
                                            }
                                            else {
                                                // The map from jsonToMap is copied into a map of the
                                                // field's own type: an abstract SortedMap type gets
                                                // a TreeMap, any other abstract type a HashMap, and
                                                // a concrete type its public no-argument
                                                // constructor. jsonToMap throws when the field's Map
                                                // type has a non-String key or a non-class value
                                                // argument, and the field then keeps its constructed
                                                // value.
                                                if(Map.class.isAssignableFrom(fieldType)) {
                                                    Map values = this.jsonToMap(json.optJSONObject(key), field.getGenericType());
                                                    Class mapType = field.getType();
                                                    Map map1;
                                                    if(Modifier.isAbstract(mapType.getModifiers())) {
                                                        if(SortedMap.class.isAssignableFrom(mapType)) {
                                                            map1 = new TreeMap();
                                                        }
                                                        else {
                                                            map1 = new HashMap();
                                                        }
                                                    }
                                                    else {
                                                        map1 = (Map) mapType.getConstructor(null).newInstance(null);
                                                    }
                                                    map1.putAll(values);
                                                    field.set(object, map1);
                                                }
                                                else {
                                                    field.set(object, this.jsonToObject(((JSONObject) value), fieldType));
                                                }
                                            }
                                        }
                                        else {
                                            if(!(value instanceof JSONArray)) {
                                                // Scalar values go to setFieldValue for simple field
                                                // types and are read as constant names for enum
                                                // fields, where an unknown name throws and the field
                                                // is skipped; any other field type given a scalar
                                                // keeps its constructed value.
                                                if(this.isSimpleType(fieldType)) {
                                                    // numeric timestamps are turned into date text, which setFieldValue parses
                                                    if(field.getType() == Date.class && !(value instanceof String)) {
                                                        value = DateFormat.getDateTimeInstance().format(value);
                                                    }
                                                    this.setFieldValue(field, object, value);
                                                }
                                                else if((Enum.class.isAssignableFrom(fieldType)) && (value instanceof String)) {
                                                    field.set(object, Enum.valueOf((Class) field.getType(), ((String) value)));
                                                }
                                            }
                                            else if(fieldType == JSONArray.class) {
                                                field.set(object, value);
                                            }
                                            else if(Collection.class.isAssignableFrom(fieldType)) {
                                                // A raw collection type gives no element type, so
                                                // the field is skipped.
                                                Type type = field.getGenericType();
                                                if(!(type instanceof ParameterizedType)) {
                                                    continue;
                                                }
                                                else {
                                                    Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
                                                    // The element type is the first type argument when
                                                    // it is a plain class; a nested generic such as
                                                    // List<List<String>> falls back to Object, whose
                                                    // items are added unconverted, objects as JSONObject
                                                    // and arrays as lists.
                                                    Class elementType = ((typeArguments == null) || (typeArguments.length <= 0) || (!(typeArguments[0] instanceof Class)) ?
                                                            Object.class : ((Class) typeArguments[0]));
                                                    List list = this.jsonArrayToList(json.optJSONArray(key), elementType);
                                                    // An empty result leaves the field untouched, so an
                                                    // empty JSON array does not replace the field's
                                                    // constructed value with an empty collection.
                                                    if(list.size() > 0) {
                                                        Collection collection = this.newCollection((Class) field
                                                                .getType());
                                                        collection.addAll(list);
                                                        field.set(object, collection);
                                                    }
                                                }
                                            }
                                            else {
                                                if(!fieldType.isArray()) {
                                                    continue;
                                                }
                                                else {
                                                    // The component type is also the element type for
                                                    // conversion, so an int[] field parses each item as
                                                    // a number and a String[] field stores number items
                                                    // as their text.
                                                    Class componentType = field.getType().getComponentType();
                                                    List items = this.jsonArrayToList(((JSONArray) value), componentType);
                                                    // The array is sized to the converted items, so
                                                    // dropped elements shorten it. Items are set one by
                                                    // one, so primitive component types work as well.
                                                    Object array = Array.newInstance(componentType, items.size());
                                                    for(int index = 0; index < items.size(); index++) {
                                                        Array.set(array, index, items.get(index));
                                                    }
                                                    field.set(object, array);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch(Exception e) {
                            // fields that cannot be filled are skipped
                        }
                    }
                }

            }
            else {
                object = (T) json;
            }
        }

        return object;
    }

    /**
     * Reads a JSON object into a HashMap, using the Map field's generic type to coerce values; a
     * null object gives an empty map. When the type has two arguments, the key must be String and
     * the value a plain class, else an exception is thrown; any other type, such as a raw Map,
     * leaves values as org.json returns them, nested JSONObject and JSONArray included.
     */
    public Map jsonToMap(JSONObject object, Type type) throws Exception {
        HashMap map = new HashMap();
        if(object == null) {
            return map;
        }

        Class valueClass = null;
        if((type instanceof ParameterizedType)) {
            Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
            if(typeArguments.length == 2) {
                if(typeArguments[0] != String.class) {
                    throw new Exception("field type Map<k,v> need String KEY Type,but actual type is:" + typeArguments[0]);
                }

                if(!(typeArguments[1] instanceof Class)) {
                    throw new Exception(
                            "field type Map<k,v> need Common Class Type ,but actual type is:" + typeArguments[1]);
                }

                valueClass = ((Class) typeArguments[1]);
            }
        }

        Iterator<String> keys = object.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            if ((key != null) && (key.length() > 0)) {
                if (valueClass == null) {
                    map.put(key, object.opt(key));
                } else if (valueClass != String.class && this.isSimpleType(valueClass)
                        && this.isSimpleType(object.opt(key).getClass())) {
                    // Simple values are converted as list elements are.
                    List converted = this.jsonArrayToList(new JSONArray().put(object.opt(key)), valueClass);
                    // A value that cannot be converted, such as "abc" for an Integer value type,
                    // still gets its key, mapped to null.
                    map.put(key, converted.isEmpty() ? null : converted.get(0));
                } else {
                    // Other typed values are rebuilt from their text through parseJsonString. They
                    // are non-null only for a String value type or for objects written in braces.
                    map.put(key, this.parseJsonString(object.optString(key), valueClass));
                }
            }
        }

        return map;
    }

    /**
     * Renders any value as text. Simple values use their toString, so a String comes back without
     * quotes; arrays and collections become JSON arrays, maps become JSON objects, and other
     * objects go through toJsonObject. Conversion failures are swallowed and give "[]" for arrays
     * and collections or "{}" for maps and other objects.
     */
    public String toJsonString(Object obj) {
        String jsonObject = "";
        if (obj == null) {
        } else {
            Class cls = obj.getClass();
            if (cls == Object.class) {
            } else if (this.isSimpleType(cls)) {
                jsonObject = obj.toString();
            } else if (cls.isArray()) {
                try {
                    JSONArray jsonArray = this.toJsonArray(this.arrayToList(obj));
                    if (jsonArray != null) {
                        jsonObject = jsonArray.toString();
                    } else {
                        jsonObject = "[]";
                    }
                } catch (Exception e) {
                    jsonObject = "[]";
                }
            } else if (Collection.class.isAssignableFrom(cls)) {
                try {
                    JSONArray jsonArray1 = this.toJsonArray(new ArrayList((Collection) obj));
                    if (jsonArray1 != null) {
                        jsonObject = jsonArray1.toString();
                    } else {
                        jsonObject = "[]";
                    }
                } catch (Exception e2) {
                    jsonObject = "[]";
                }
            } else if (Map.class.isAssignableFrom(cls)) {
                try {
                    jsonObject = this.mapToJsonObject((Map) obj).toString();
                } catch (Exception e3) {
                    jsonObject = "{}";
                }
            } else {
                try {
                    Object converted = this.toJsonObject(obj);
                    if (converted != null) {
                        jsonObject = converted.toString();
                    } else {
                        jsonObject = "{}";
                    }
                } catch (Exception e4) {
                    jsonObject = "{}";
                }
            }
        }
        return jsonObject;
    }
}
