/*
 * Builds objects from JSON by reflection, and flattens lists of objects into string maps. init
 * creates an instance, walks its declared fields, and converts each value whose key matches a
 * field name with getObjectFromString. That method branches on type parameter, List, basic type or
 * nested object, and calls back into init for nested objects, so nesting recurses. list_T_1 and
 * list_T_2 are sample objects whose runtime classes give the type parameter T at the first and
 * second level. reverseArray goes the other way, writing the String fields of list elements into a
 * map under indexed keys.
 */
package com.jalrarix.bbs.v4.util;

import com.jalrarix.core.json.JSONArray;
import com.jalrarix.core.json.JSONException;
import com.jalrarix.core.json.JSONObject;
import com.jalrarix.core.reflect.ReflectException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReflectUtil {

	private static Object instance(Class<?> clazz) throws Exception {

		// Only a no-argument declared constructor is used, so a target class without one fails
		// here with an exception.
		Constructor<?> constructor = clazz.getDeclaredConstructor();
		// The whole modifier set is compared, so only a constructor whose sole modifier is private
		// is opened before newInstance.
		if (constructor.getModifiers() == Modifier.PRIVATE) {
			constructor.setAccessible(true);
		}
		return constructor.newInstance();

	}

	/**
	 * 跟据android中JSONobject的方法 最对两层封装如下，obj一定要为实现的父类
	 * 
	 * @param jobj
	 *            传入的json 对应obj Type
	 * @param c
	 *            要封装的类型
	 * @param list_T_1
	 *            <T> 当前成员变量使用的当前 T类
	 * @param list_T_2
	 *            List<T> 当前成员变量使用的T 为EntityBase T类的T
	 * @throws ReflectException
	 */
	public static Object init(JSONObject jobj, Class<?> c, Object list_T_1,
			Object list_T_2) throws ReflectException {

		Object obj;
		try {

			obj = instance(c);

			// Only fields declared on c itself are filled, not inherited ones, and JSON keys that
			// match no field are ignored.
			Field[] fileds = c.getDeclaredFields();
			for (Field field : fileds) {

				if (field.getModifiers() == Modifier.PRIVATE) {
					field.setAccessible(true);
				}
				String key = field.getName();
				if (jobj.has(key)) {
					// Every value goes through its string form, so numbers, nested objects and
					// arrays are all parsed again from text by the converters.
					String value = jobj.get(key).toString();
					field.set(obj,
							getObjectFromString(field, value, list_T_1,
									list_T_2));

				}
			}
			return obj;
		} catch (Exception e) {

			// Any failure, from construction or from a nested conversion, is wrapped, so callers
			// see only ReflectException.
			throw new ReflectException(e);
		}
	}

	public static Object init(JSONObject jobj, Class<?> c) throws Exception {
		return init(jobj, c, null, null);
	}

	public static Object init(JSONObject jobj, Class<?> c, Object list_T_1)
			throws Exception {

		return init(jobj, c, list_T_1, null);
	}

	private static Object getObjectFromString(Field field, String value,
			Object list_T_1, Object list_T_2) throws Exception {
		Type fType = field.getGenericType();
		Object obj = null;
		// A field declared with type variable T takes its class from list_T_1, and list_T_2 moves
		// down one level to act as that nested object's T.
		if (fType.toString().equals("T") && list_T_1 != null) {//表示泛型类
			obj=getObjectFromString(list_T_1.getClass(),value,list_T_2);
			return obj;
		}
		if (fType instanceof ParameterizedType) {//表示带泛型的类
			ParameterizedType p = (ParameterizedType) fType;
			Type type = p.getRawType();
			if (type == List.class) {
				obj = new ArrayList<Object>();
				// For List<Long> this gives Long.class, and for a parameterized type whose
				// argument is not a plain Class the cast inside getFieldGenericType fails.
				Class<?> itemC = getFieldGenericType(field, 0);
				try {
					JSONArray jarr = new JSONArray(value);
					for (int i = 0; i < jarr.length(); i++) {
						String itemv;
						// Basic elements are read as strings and parsed one by one, while other
						// elements are turned back into JSON object text before conversion.
						if (isBasicType(itemC)) {
							itemv = jarr.getString(i);
						} else {
							itemv = jarr.getJSONObject(i).toString();
						}
						Object item = getObjectFromString(itemC, itemv, null);
						((List) obj).add(item);
					}

				} catch (JSONException e) {

					// A malformed array is only logged, and the elements added so far are still
					// returned.
					e.printStackTrace();
				}

				return obj;

			}

		}

		// A raw List field has no element type, so getFieldGenericType gives Object.class and each
		// element is built by init as a plain Object.
		if (List.class.isAssignableFrom((Class<?>) field.getGenericType())) {
			obj = new ArrayList<Object>();
			Class<?> itemC = getFieldGenericType(field, 0);
			try {
				JSONArray jarr = new JSONArray(value);
				for (int i = 0; i < jarr.length(); i++) {
					((List) obj).add(init(jarr.getJSONObject(i), itemC, null));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			obj = getObjectFromString((Class<?>) field.getGenericType(), value,
					null);

		}

		return obj;
	}

	private static Object getObjectFromString(Class<?> c, String value,
			Object list_T_1) throws Exception {

		Object obj = null;
		if (c == boolean.class || c == Boolean.class) {
			try {
				// parseBoolean does not throw: anything but a case-insensitive "true" gives false.
				obj = Boolean.parseBoolean(value);
			} catch (Exception e) {
				obj = Boolean.valueOf(false);
			}
		} else if (c == char.class || c == Character.class) {
			try {
				obj = value.charAt(0);
			} catch (Exception e) {
				obj = Character.valueOf((char) -1);
			}

		} else if (c == byte.class || c == Byte.class) {
			try {
				obj = Byte.parseByte(value);
			} catch (Exception e) {
				obj = Byte.valueOf((byte) -1);
			}

		} else if (c == short.class || c == Short.class) {

			try {
				obj = Short.parseShort(value);
			} catch (Exception e) {
				obj = Short.valueOf((short) -1);
			}

		} else if (c == int.class || c == Integer.class) {
			try {
				// Unparsable input falls back to -1 rather than failing, so "abc" gives -1 and so
				// does each numeric branch below.
				obj = Integer.parseInt(value);
			} catch (Exception e) {
				obj = Integer.valueOf(-1);
			}

		} else if (c == long.class || c == Long.class) {

			try {
				obj = Long.parseLong(value);
			} catch (Exception e) {
				obj = Long.valueOf(-1);
			}

		} else if (c == float.class || c == Float.class) {
			try {
				obj = Float.parseFloat(value);
			} catch (Exception e) {
				obj = Float.valueOf(-1);
			}

		} else if (c == double.class || c == Double.class) {

			try {
				obj = Double.parseDouble(value);
			} catch (Exception e) {
				obj = Double.valueOf(-1);
			}

		} else if (c == String.class) {

			// Empty text and the literal "null" in any case both map to null, so "NULL" gives
			// null.
			obj = (value == null || value.equals("") || "null"
					.equalsIgnoreCase(value)) ? null : value;

		} else if (List.class.isAssignableFrom(c)) {

			obj = new ArrayList<Object>();
			try {
				JSONArray jarr = new JSONArray(value);
				for (int i = 0; i < jarr.length(); i++) {
					((List) obj).add(init(jarr.getJSONObject(i),
							list_T_1.getClass(), null));
				}

			} catch (JSONException e) {
				obj = null;
			}
		} else {
			try {
				JSONObject jo = new JSONObject(value);
				// list_T_1 becomes the nested object's T, which lets generic fields one level down
				// resolve.
				obj = init(jo, c, list_T_1);
			} catch (JSONException e) {
				obj = null;
			}

		}

		return obj;
	}

	/**
	 * This covers the eight primitives with their wrappers plus String, which are the types the
	 * class-based converter parses directly.
	 */
	private static Boolean isBasicType(Class<?> type) {
		if (type == boolean.class || type == Boolean.class) {
			return true;
		} else if (type == char.class || type == Character.class) {
			return true;
		} else if (type == byte.class || type == Byte.class) {
			return true;
		} else if (type == short.class || type == Short.class) {
			return true;
		} else if (type == int.class || type == Integer.class) {
			return true;
		} else if (type == long.class || type == Long.class) {
			return true;
		} else if (type == float.class || type == Float.class) {
			return true;
		} else if (type == double.class || type == Double.class) {
			return true;
		} else if (type == String.class) {
			return true;
		}
		return false;
	}

	public static Class<?> getFieldGenericType(Field field, int index) {

		Type genericFieldType = field.getGenericType();
		Class<?> fieldArgClass;
		// 如果是泛型参数的类型
		if (genericFieldType instanceof ParameterizedType) {
			ParameterizedType aType = (ParameterizedType) genericFieldType;
			Type[] argtypes = aType.getActualTypeArguments();
			// An out-of-range index throws with an empty message, for example index 1 on
			// List<Long>.
			if (index >= argtypes.length || index < 0) {
				throw new RuntimeException("");
			}
			fieldArgClass = (Class<?>) argtypes[index];

		} else {
			fieldArgClass = Object.class;
		}

		return fieldArgClass;
	}

	public static <E> void reverseArray(Map<String, String> records,
			List<E> list, String index) {
		// The first element fixes the field set for all elements, so the list must not be empty
		// and its elements must share that class.
		E e = list.get(0);

		Field[] fileds = e.getClass().getDeclaredFields();
		for (int i = 0; i < fileds.length; i++) {
			if (!fileds[i].isAccessible()) {
				fileds[i].setAccessible(true);
			}
		}
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < fileds.length; j++) {
				try {
					// Only String fields are written, and a null field value is stored as null.
					if ((Class<?>) fileds[j].getGenericType() == String.class) {
						// The key for element 1, field name, with index "user" is "user[1][name]".
						records.put(
								index + "[" + i + "]" + "[" + fileds[j].getName()
										+ "]", (String) fileds[j].get(list.get(i)));
					}
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

}
