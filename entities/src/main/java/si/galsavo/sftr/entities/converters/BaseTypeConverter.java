/*
 * Maps BaseType attributes to their code strings for storage and back, passing null through
 * unchanged in both directions.
 */
package si.galsavo.sftr.entities.converters;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import si.galsavo.sftr.entities.enums.BaseType;

@Converter(autoApply=true)
public class BaseTypeConverter implements AttributeConverter<BaseType, String> {
	
	@Override
	public String convertToDatabaseColumn(BaseType attribute) {
		return attribute != null ? attribute.code() : null;
	}
	
	@Override
	public BaseType convertToEntityAttribute(String dbData) {
		// Unknown column values make fromString throw IllegalArgumentException.
		return dbData != null ? BaseType.fromString(dbData) : null;
	}
}
